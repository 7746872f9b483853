/*
 * One row of the alarm picture list. It inflates its layout into itself, shows the day followed by
 * the warning's time formatted by TimeUtils.timedateAm, and loads the warning's image with Glide.
 */
package com.jalvadex.EyeCloud.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvadex.EyeCloud.R;
import com.jalvadex.common.network.bean.AlarmPicBean;
import com.jalvadex.common.utils.MyGlideUrl;
import com.jalvadex.common.utils.TimeUtils;

/**
 * One warning of a day in the alarm picture list: its time and picture.
 */
public class AlarmVideo extends LinearLayout {

    public AlarmVideo(Context context, AlarmPicBean.WarnsBean warn, String day) {
        super(context);
        inflate(context, R.layout.view_alarm_video, this);
        ((TextView) findViewById(R.id.tv_warn_time)).setText(
                (day + " " + TimeUtils.timedateAm(context, warn.getCreatedTime())).trim());
        Glide.with(context).load(new MyGlideUrl(warn.getImg())).into((ImageView) findViewById(R.id.iv_warn_pic));
    }
}
