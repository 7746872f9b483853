/*
 * Takes the "Camera_name" and "date" extras as the title texts and plays the URI in the
 * "Video_file" extra in a VideoView, starting as soon as the view is set up; the back icon
 * finishes the activity.
 */
package com.example.playback.playback;

import android.net.Uri;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.playback.R;
import com.jalvadex.common.baseActivity.MyBaseActivity;

/**
 * Plays the video of an alert (Video_file), titled with its camera and date.
 */
public class PlayDownLoadActivity extends MyBaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_play_download;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("Camera_name"));
        ((TextView) findViewById(R.id.tv_date)).setText(getIntent().getStringExtra("date"));
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("Video_file")));
        // start can be called right after setVideoURI, because VideoView begins playback once
        // preparation of the source completes.
        videoView.start();
        findViewById(R.id.iv_click_back).setOnClickListener(v -> finish());
    }
}
