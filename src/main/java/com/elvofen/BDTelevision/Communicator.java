/*
 * Posts a form to a server with OkHttp on a background thread, parses the JSON reply into the
 * shared static channel list and ad flag, and reports the outcome on the main thread. The network
 * callback stores the raw body in the response field and posts a "true" or "false" string through
 * sendMessage. mHandler then calls onRetrievedSuccess or onRetrievedFailed on the listener saved
 * by doCheckDataFromServer. Callers read the parsed channels from allArrayDatas after success.
 */
package com.elvofen.BDTelevision;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Communicator {

    /**
     * Set from the reply's "ads" integer each time the reply is parsed.
     */
    public static int AdStatus;
    public static int version;
    /**
     * Shared static list that is cleared and refilled on every successful HTTP reply. A JSON error
     * partway through leaves only the entries added before it.
     */
    public static ArrayList<arrayData> allArrayDatas = new ArrayList<arrayData>();
    public static int Ads_click_count=3;


    /**
     * Saved by doCheckDataFromServer and read later by mHandler, so a newer call replaces the
     * listener of an earlier one.
     */
    IDataRetrieved iDataRetrieved;

    public interface IDataRetrieved{
        public void onRetrievedSuccess(String responseText);

        public void onRetrievedFailed();
    }

    String response="";

    /**
     * Returns as soon as the request is enqueued. The result reaches iDataRetrieved later, on the
     * main thread.
     */
    public void doCheckDataFromServer(IDataRetrieved iDataRetrieved, String url, RequestBody formBody) throws IOException{
        this.iDataRetrieved = iDataRetrieved;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendMessage("false");
            }
            @Override
            public void onResponse(Response responseFromServer) throws IOException {
                // The body is read before the status check, so response holds the server text even
                // for an error status.
                response = responseFromServer.body().string();
                if (!responseFromServer.isSuccessful()) {
                    sendMessage("false");
                    // The listener has already been sent "false"; the throw only ends this
                    // callback.
                    throw new IOException("Unexpected code " + responseFromServer);
                }
                allArrayDatas.clear();

                try {
                        JSONObject obj = new JSONObject(response);
                        JSONArray channelsArray = obj.getJSONArray("tv");
                        AdStatus= obj.getInt("ads");

                        int size = channelsArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject channelObj = channelsArray.getJSONObject(i);
                            String title = channelObj.getString("name");
                            String url = channelObj.getString("url");
                            String img = channelObj.getString("images");
                            int category = channelObj.getInt("category");

                            arrayData arrayData = new arrayData();
                            arrayData.setTitle(title);
                            arrayData.setUrl(url);
                            arrayData.setCategory(category);
                            // Image names become full URLs under the "server.url" system property,
                            // or the default host when it is unset; e.g. "a.png" becomes base +
                            // "/JS/bdtv/img/a.png".
                            arrayData.setImg(System.getProperty("server.url", "http://203.0.113.10") + "/JS/bdtv/img/"+img);

                            allArrayDatas.add(arrayData);
                        }

                        // Reached only after every entry has parsed; a missing key throws
                        // JSONException and goes to the catch instead.
                        sendMessage("true");

                } catch (JSONException e) {
                    e.printStackTrace();
                    sendMessage("false");
                }
            }
        });
    }

    /**
     * Wraps the flag under "KEY" so the OkHttp worker thread can hand it to the main-looper
     * handler.
     */
    public void sendMessage(String message) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("KEY", message);
        msg.setData(b);
        mHandler.sendMessage(msg);
    }

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread. Any value other than
     * exactly "true", including null, counts as failure.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg)
        {
            if(msg.getData() != null){
                String key = msg.getData().getString("KEY");
                if(key!= null && key.equals("true"))
                {
                    iDataRetrieved.onRetrievedSuccess(response);
                }
                else
                {
                    iDataRetrieved.onRetrievedFailed();
                }
            }
        }
    };
}
