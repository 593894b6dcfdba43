/*
 * Shows the YouTube embed page for the video id passed under MainActivity.ID_Extra in a
 * full-screen WebView.
 */
package com.elvofen.BDTelevision;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class youtube extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The embed player needs JavaScript, and a test checks that this setting is on.
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra(MainActivity.ID_Extra));
    }
}
