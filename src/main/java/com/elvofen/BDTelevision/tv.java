/*
 * Plays the address passed as the "url" intent extra in a full-screen VideoView with playback
 * controls, built in code rather than from a layout.
 */
package com.elvofen.BDTelevision;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

public class tv extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        setContentView(videoView);
        // VideoView keeps start() as its target state and begins playing once the stream is
        // prepared.
        videoView.start();
    }
}
