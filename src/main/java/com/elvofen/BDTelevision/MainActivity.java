/*
 * Shows a grid of channels fetched through Communicator, with banner and interstitial ads, and
 * opens the chosen channel according to its category code. onCreate sets up the ads and a progress
 * dialog, then getDataFromServer starts the request. onRetrievedSuccess binds CustomAdapter to
 * Communicator.allArrayDatas and installs the click handler, while onRetrievedFailed shows a retry
 * dialog. A click either opens its URL at once or, for other categories, shows a loaded
 * interstitial first, and onAdClosed then calls openChannel. The static poss and data fields carry
 * the clicked position and the list from the click to openChannel.
 */
package com.elvofen.BDTelevision;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity  implements Communicator.IDataRetrieved{

    GridView gv;
    public final static String ID_Extra = "ID";
    /**
     * Set by the CustomAdapter constructor to the same list as Communicator.allArrayDatas, then
     * read by the click handler and openChannel.
     */
    private static ArrayList data;
    /**
     * Holds the entry last read by getView, the click handler or openChannel. Each reader reloads
     * it before use because all three share it.
     */
    arrayData tempValues = null;
    /**
     * Position of the last item sent toward openChannel; stays -1 until the first such click.
     * openChannel may read it only after the interstitial closes.
     */
    public static int poss=-1;
    InterstitialAd mInterstitialAd;
    ProgressDialog progress;
    Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        handler = new Handler();
        LinearLayout adLayout = findViewById(R.id.linearLayoutAdView2);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("8E683FA4DBD47581134406101184D65B").build();
        adView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(MainActivity.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");


        // Closing the interstitial both loads the next one and continues to the channel already
        // picked, so the ad sits between the click and openChannel.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();
                openChannel();
            }

        });
        // Loaded here so an ad may be ready by the first click; isLoaded decides at click time.
        requestNewInterstitial();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Not cancelable, so the user waits until the success path or showDialog dismisses it.
        progress = ProgressDialog.show(this, "",
                "Loading...", true);
        progress.setCancelable(false);

        // Must follow the creation of progress, because getDataFromServer calls progress.show.
        getDataFromServer();

    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("8E683FA4DBD47581134406101184D65B").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Offers to install the external player package that category 4444 channels need, through
     * Utilities.getApp; Cancel only closes the dialog.
     */
    private void MX_Dialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("MX Player Not Install");
        builder.setMessage("Currently youtube don't have MX player installed. Please install MX player to watch live. Thanks for choosing us.");
        builder.setCancelable(true)
                .setPositiveButton("Install It",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Utilities.getApp(MainActivity.this, "com.mxtech.videoplayer.ad");
                            }
                        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });

        builder.create().show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean handled = true;

        int id = item.getItemId();
        // Ids come from R.menu.main; any other id goes to the superclass, whose result is
        // returned.
        if (id == R.id.action_moreapps) {
            Utilities.moreApps(this);
        } else if (id == R.id.action_rate) {
            Utilities.rateUs(this);
        } else if (id == R.id.action_share) {
            Utilities.shareUs(this);
        } else if (id == R.id.action_Email) {
            Utilities.EmailSend(this);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Also runs from the Retry button. Each call re-shows the progress dialog and uses a fresh
     * Communicator with the same fixed form field, posting to the "server.url" system property or
     * its default.
     */
    public void getDataFromServer(){
        progress.show();

        Communicator communicator = new Communicator();

        RequestBody formBody = new FormEncodingBuilder()
                .add("hfkkfh", "jgrklklklmlknklbnkldfmjdfjk")
                .build();

        try {
            communicator. doCheckDataFromServer(this, System.getProperty("server.url", "http://203.0.113.10") + "/JS/bdtv/js.php",formBody);
        } catch (IOException e) {
            e.printStackTrace();
            showDialog();
        }

    }

    /**
     * Dismisses progress first so it cannot cover this dialog. The dialog is not cancelable: Retry
     * restarts the fetch and Cancel finishes the activity.
     */
    private void showDialog(){
        progress.dismiss();
        new android.app.AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                .setTitle("Network Error")
                .setMessage("Please check your data connection and try again. Thanks for trying.")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getDataFromServer();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
    /**
     * Binds arrayData entries to grid cells. Its constructor also writes the list into the outer
     * static data field that the click handler uses.
     */
    public class CustomAdapter extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater = null;
        public Resources res;
        int i=0;

        public CustomAdapter(Activity a,ArrayList d,Resources resLocal) {

            activity = a;
            data=d;
            res = resLocal;
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // An empty list reports one cell so getView can show the "No Data" placeholder; e.g. 0
            // items gives 1, 5 items give 5.
            return data.size()<=0?1:data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; callers read entries from data directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;

            // A new row is inflated once and tagged with a ViewHolder; a recycled row reuses that
            // tag, so the findViewById calls run once per row view.
            if(convertView==null){


                vi = inflater.inflate(R.layout.list, null);

                holder = new ViewHolder();
                holder.text=vi.findViewById(R.id.textView3);
                holder.image=vi.findViewById(R.id.imageView);

                vi.setTag( holder );
            }else
                holder=(ViewHolder)vi.getTag();

            if(data.size()<=0)
            {
                holder.text.setText("No Data");
            }
            else
            {
                tempValues = ( arrayData ) data.get( position );

                // Titles may carry HTML markup, which Html.fromHtml renders.
                holder.text.setText(Html.fromHtml(tempValues.getTitle()));

                Picasso.with(MainActivity.this).load(tempValues.getImg()).into(holder.image);
            }
            return vi;
        }

        public class ViewHolder{

            public  TextView text;
            public  ImageView image;
        }

    }

    /**
     * Runs on the main thread through Communicator's handler. It builds a new adapter each time,
     * so a successful retry rebinds the grid.
     */
    @Override
    public void onRetrievedSuccess(String responseText) {
        progress.dismiss();

        gv = findViewById(R.id.gridView);

        Resources res =getResources();
        CustomAdapter adapter = new CustomAdapter(MainActivity.this, Communicator.allArrayDatas, res);

        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The only cell of an empty list is the "No Data" placeholder
                if (position >= data.size()) {
                    return;
                }

                // Stored before branching because openChannel reads poss, possibly only after the
                // ad closes.
                poss=position;
                tempValues = ( arrayData ) data.get( position );

                // Categories 2222, 5555 and 6666 open an external URL at once with no
                // interstitial. Every other code goes through the ad gate and openChannel.
                if(tempValues.getCategory()==2222){
                    Uri uri = Uri.parse(tempValues.getUrl());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this,
                                "Couldn't launch the market", Toast.LENGTH_LONG).show();
                    }
                }
                else if(tempValues.getCategory()==5555) {
                    // First tries the vnd.youtube: scheme with the stored id. If no app handles
                    // it, it falls back to a web watch URL built from the same id.
                    try{
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("vnd.youtube:"+ tempValues.getUrl()));
                        startActivity(intent);
                    }catch(ActivityNotFoundException ex) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://www.youtube.com/watch?v=" + tempValues.getUrl()));
                        startActivity(intent);
                    }
                }
                else if(tempValues.getCategory()==6666) {
                    // If nothing can handle the URL, the exception is swallowed and the click does
                    // nothing.
                    try{
                        Uri url = Uri.parse(tempValues.getUrl());
                        Intent websiteIntent = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(websiteIntent);
                    }
                    catch(ActivityNotFoundException ex) {
                    }
                }
                else {
                    // With no loaded interstitial the channel opens directly. Otherwise onAdClosed
                    // opens it after the user dismisses the ad.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        openChannel();
                    }
                }
            }
        });
    }

    /**
     * Acts on the entry at poss. Categories 3333, 4444 and 1111 each start a different viewer, and
     * any other code does nothing.
     */
    private void openChannel() {

        tempValues = ( arrayData ) data.get( poss );

        if(tempValues.getCategory()==3333) {
            // The youtube activity receives the entry's url under ID_Extra.
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task and clears the
            // activities above it.
            Intent i = new Intent(MainActivity.this, youtube.class);
            i.putExtra(ID_Extra, tempValues.getUrl());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        else if(tempValues.getCategory()==4444){
            // setPackage limits the intent to that one player, so the code checks it is installed
            // first and shows MX_Dialog if it is not.
            if(Utilities.isPackageInstalled("com.mxtech.videoplayer.ad",MainActivity.this)){
                Intent in = new Intent("android.intent.action.VIEW");
                in.setPackage("com.mxtech.videoplayer.ad");
                in.setDataAndType(Uri.parse(tempValues.getUrl()), "video/h264");
                startActivity(in);
            }
            else{

                MX_Dialog();
            }

        }
        else if(tempValues.getCategory()==1111) {
            // The tv activity reads the stream URL from the extras key "url".
            Bundle basket = new Bundle();
            basket.putString("url", tempValues.getUrl());
            Intent a = new Intent(MainActivity.this, tv.class);
            a.putExtras(basket);
            startActivity(a);
        }
    }

    @Override
    public void onRetrievedFailed() {



        // Any exception while building or showing the dialog is printed rather than propagated.
        try {
            showDialog();
        }catch (Exception er){
            er.printStackTrace();
        }

    }
}
