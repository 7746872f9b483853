/*
 * Reads the "Camera_name", "date" and "imgUrl" extras of the launching intent. It shows the first
 * two as text and loads the picture into the large image view with Glide; the back icon finishes
 * the activity.
 */
package com.example.playback.alerts.bigpic;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.playback.R;
import com.jalvadex.common.baseActivity.MyBaseActivity;
import com.jalvadex.common.utils.MyGlideUrl;

/**
 * Shows an alert picture large, with its camera and date.
 */
public class LookBigPicActivity extends MyBaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_look_big_pic;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("Camera_name"));
        ((TextView) findViewById(R.id.tv_date)).setText(getIntent().getStringExtra("date"));
        // Glide.with(this) ties the load to this activity's lifecycle, so the request is cleared
        // when the activity is destroyed.
        Glide.with(this).load(new MyGlideUrl(getIntent().getStringExtra("imgUrl")))
                .into((ImageView) findViewById(R.id.iv_big_pic));
        findViewById(R.id.iv_click_back).setOnClickListener(v -> finish());
    }
}
