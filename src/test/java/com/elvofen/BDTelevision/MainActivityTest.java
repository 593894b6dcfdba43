/*
 * Drives MainActivity under Robolectric against a MockWebServer. Each test queues a JSON channel
 * list, starts the activity and waits until its progress dialog closes. It then clicks grid cells,
 * menu items or dialog buttons and checks which intent or dialog comes out. The helpers share the
 * main looper, so every step that posts work idles it before asserting. Category codes pick the
 * behaviour checked: 1111 plays in tv, 2222 opens a store link, 3333 plays in youtube, 4444 hands
 * off to an external player, 5555 opens the YouTube app and 6666 opens a web page.
 */
package com.elvofen.BDTelevision;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;
import android.webkit.WebView;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.QueueDispatcher;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * As a rule, the server starts before each test and shuts down after it.
     */
    @Rule
    public MockWebServer server = new MockWebServer();

    @Before
    public void pointAtServer() {
        QueueDispatcher dispatcher = new QueueDispatcher();
        // With fail-fast on, a request that finds no queued response gets a failure answer at once
        // instead of blocking, so stray requests such as image fetches cannot hang a test.
        dispatcher.setFailFast(true);
        server.setDispatcher(dispatcher);
        // Set before any activity is built, so the activity's requests reach this server, as the
        // request assertions below confirm.
        System.setProperty("server.url", "http://127.0.0.1:" + server.getPort());
    }

    /** Waits, within bounds, until the activity has its answer from the server. */
    static void waitForServer(MainActivity activity) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds. Idling the main looper each round runs the
        // callbacks that the network answer posts, and the loop ends as soon as the progress
        // dialog is gone.
        for (int i = 0; i < 200 && activity.progress.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** The texts of the grid's cells, as its adapter makes them. */
    static List<String> titles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.gv.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each cell fresh rather than reuse one.
            ViewGroup cell = (ViewGroup) activity.gv.getAdapter().getView(i, null, activity.gv);
            titles.add(((TextView) cell.findViewById(R.id.textView3)).getText().toString());
        }
        return titles;
    }

    private MainActivity start(MockResponse answer) throws InterruptedException {
        // The response is queued before the activity is built, because setup() sends the first
        // request and the queue answers in order.
        server.enqueue(answer);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForServer(activity);
        return activity;
    }

    private MainActivity startWith(String... channels) throws InterruptedException {
        // Calling startWith() with no channels yields {"ads":1,"tv":[]}, the empty-list case.
        return start(new MockResponse().setBody("{\"ads\":1,\"tv\":[" + String.join(",", channels) + "]}"));
    }

    private static String channel(String name, String url, int category) {
        // For example, channel("One","u1",1111) gives
        // {"name":"One","url":"u1","images":"One.png","category":1111}. Values are inserted
        // unescaped, so they must not contain quotes.
        return "{\"name\":\"" + name + "\",\"url\":\"" + url + "\",\"images\":\"" + name + ".png\",\"category\":" + category + "}";
    }

    private static Intent click(MainActivity activity, int position) {
        // Clicks with a null view and reuses the position as the id. Idling lets any posted start
        // run, and getNextStartedActivity returns null when nothing was started, which tests use
        // to assert that a click started no intent.
        activity.gv.performItemClick(null, position, position);
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void press(int button) {
        // Acts on the most recent dialog, so callers must press only after the dialog they mean
        // has appeared.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static CharSequence latestDialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
    }

    @Test
    public void gridShowsEachChannelWithItsImageFromTheServer() throws Exception {
        MainActivity activity = startWith(channel("One", "u1", 1111), channel("Two", "u2", 2222));

        assertEquals(List.of("One", "Two"), titles(activity));
        RecordedRequest post = server.takeRequest();
        assertEquals("POST /JS/bdtv/js.php HTTP/1.1", post.getRequestLine());
        assertEquals("hfkkfh=jgrklklklmlknklbnkldfmjdfjk", post.getBody().readUtf8());
        // Loading a cell's image makes a second request, and the 5-second wait allows it to arrive
        // after the list.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/JS/bdtv/img/"));
    }

    @Test
    public void emptyListShowsOneNoDataCellThatStartsNothing() throws Exception {
        MainActivity activity = startWith();

        // An empty list still yields one placeholder cell, and clicking it starts nothing.
        assertEquals(List.of("No Data"), titles(activity));
        assertNull(click(activity, 0));
    }

    @Test
    public void networkErrorDialogRetriesAndCancels() throws Exception {
        // A 500 status brings the error dialog even though the body is valid JSON.
        MainActivity activity = start(new MockResponse().setResponseCode(500).setBody("{\"ads\":1,\"tv\":[]}"));
        assertEquals("Network Error", latestDialogTitle());

        // Second round: a 200 answer whose body is not JSON also ends in the error dialog.
        server.enqueue(new MockResponse().setBody("not json"));
        press(AlertDialog.BUTTON_POSITIVE);
        waitForServer(activity);
        // The two requests are the first load and the retry sent by the positive button.
        assertEquals(2, server.getRequestCount());
        assertEquals("Network Error", latestDialogTitle());

        // Third round: with the server down the connection itself fails, and the dialog comes back
        // again.
        server.shutdown();
        press(AlertDialog.BUTTON_POSITIVE);
        waitForServer(activity);
        assertEquals("Network Error", latestDialogTitle());
        // The negative button ends the activity.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeYouTubeAndWebsiteChannelsOpenTheirLinks() throws Exception {
        MainActivity activity = startWith(channel("Store", "market://details?id=a.b", 2222),
                channel("Tube", "abc123", 5555), channel("Site", "https://example.com/live", 6666));

        Intent store = click(activity, 0);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=a.b"), store.getData());
        // Category 5555 wraps the bare id in the vnd.youtube scheme for the YouTube app.
        assertEquals(Uri.parse("vnd.youtube:abc123"), click(activity, 1).getData());
        Intent site = click(activity, 2);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("https://example.com/live"), site.getData());
    }

    @Test
    public void storeAndYouTubeChannelsWithoutTheirAppsFallBack() throws Exception {
        MainActivity activity = startWith(channel("Store", "market://details?id=a.b", 2222), channel("Tube", "abc123", 5555));
        // With checkActivities on, startActivity throws ActivityNotFoundException for any intent
        // that no registered activity resolves, so only the watch page below can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent watchPage = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=abc123"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(watchPage, browser);

        // With no store app present, the click starts nothing and shows a toast instead.
        assertNull(click(activity, 0));
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
        // The YouTube app intent fails, so the click falls back to the http watch page for the
        // same id.
        assertEquals(watchPage.getData(), click(activity, 1).getData());
    }

    @Test
    public void menuItemsStartTheirIntents() throws Exception {
        MainActivity activity = startWith();

        shadowOf(activity).clickMenuItem(R.id.action_moreapps);
        // The expected values come from the app's string resources and package name, which is how
        // Utilities builds them.
        assertEquals(Uri.parse("market://search?q=pub:Elvofen"), shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals(Uri.parse("market://details?id=com.elvofen.BDTelevision"), shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // shareUs goes through a chooser, so the actual send intent sits in the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.elvofen.BDTelevision"));
        shadowOf(activity).clickMenuItem(R.id.action_Email);
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:support@example.com"), email.getData());
        assertEquals("Live TV", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void mxPlayerChannelAsksToInstallItWhenMissing() throws Exception {
        MainActivity activity = startWith(channel("Mx", "https://example.com/live.m3u8", 4444));

        // Without the player package installed, the click opens an install prompt instead of
        // starting an intent.
        assertNull(click(activity, 0));
        assertEquals("MX Player Not Install", latestDialogTitle());
        press(AlertDialog.BUTTON_POSITIVE);
        // The positive button opens the store details page for the player's package.
        assertEquals(Uri.parse("market://details?id=com.mxtech.videoplayer.ad"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void mxPlayerChannelOpensInMxPlayerWhenInstalled() throws Exception {
        PackageInfo mxPlayer = new PackageInfo();
        mxPlayer.packageName = "com.mxtech.videoplayer.ad";
        // The package is registered before the activity starts, so the package lookup finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mxPlayer);
        MainActivity activity = startWith(channel("Mx", "https://example.com/live.m3u8", 4444));

        Intent play = click(activity, 0);
        // The play intent is pinned to the player's package and typed video/h264.
        assertEquals("com.mxtech.videoplayer.ad", play.getPackage());
        assertEquals(Uri.parse("https://example.com/live.m3u8"), play.getData());
        assertEquals("video/h264", play.getType());
    }

    @Test
    public void youtubeChannelPlaysItsVideoInTheApp() throws Exception {
        MainActivity activity = startWith(channel("Tube", "abc123", 3333));

        Intent intent = click(activity, 0);
        // Category 3333 starts the in-app youtube activity rather than the YouTube app.
        assertEquals(youtube.class.getName(), intent.getComponent().getClassName());
        // Building the activity from the captured intent runs its onCreate with the same extras.
        youtube player = Robolectric.buildActivity(youtube.class, intent).setup().get();
        // setContentView places the WebView as the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/abc123", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void liveChannelPlaysItsStream() throws Exception {
        MainActivity activity = startWith(channel("Live", "https://example.com/live.m3u8", 1111));

        Intent intent = click(activity, 0);
        assertEquals(tv.class.getName(), intent.getComponent().getClassName());
        tv player = Robolectric.buildActivity(tv.class, intent).setup().get();
        VideoView videoView = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/live.m3u8", shadowOf(videoView).getVideoURIString());
        // The START state shows that onCreate began playback without any user action.
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
    }
}
