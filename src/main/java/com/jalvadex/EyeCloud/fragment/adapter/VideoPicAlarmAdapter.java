/*
 * Fills each row of an alarm timeline from an AlarmPicBean.DataBean. The row's date, a millisecond
 * timestamp string, is formatted as yyyy-MM-dd in the zone returned by I18NUtils, and a localized
 * today label replaces it when it matches the current date. The row's container is then emptied
 * and refilled with one AlarmVideo per warning, and each one receives the formatted day.
 */
package com.jalvadex.EyeCloud.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvadex.EyeCloud.R;
import com.jalvadex.EyeCloud.views.AlarmVideo;
import com.jalvadex.common.network.bean.AlarmPicBean;
import com.jalvadex.common.utils.I18NUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class VideoPicAlarmAdapter extends CommonAdapter<AlarmPicBean.DataBean> {
    /**
     * This is the same list object the base adapter shows, but convert reads each row from its
     * data argument instead.
     */
    private List<AlarmPicBean.DataBean> list;
    private Context mContext;

    public VideoPicAlarmAdapter(Context context, int layoutId, List<AlarmPicBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.list = datas;
    }

    @Override
    protected void convert(ViewHolder holder, AlarmPicBean.DataBean data, int position) {
        View view_1 = holder.getView(R.id.view_1);
        View view_2 = holder.getView(R.id.view_2);
        ImageView item_points = holder.getView(R.id.item_points);
        LinearLayout linear_fragment = holder.getView(R.id.linear_fragment);
        TextView day_time = holder.getView(R.id.day_time);
        // Only position 0 hides view_1 and gets the blue dot. Every other position shows view_1
        // with the gray dot, so recycled rows are always reset either way.
        if (position == 0) {
            view_1.setVisibility(View.INVISIBLE);
            item_points.setImageResource(R.mipmap.blue_point);
        } else {
            view_1.setVisibility(View.VISIBLE);
            item_points.setImageResource(R.mipmap.gray_points);
        }


        // The date arrives as a millisecond timestamp string
        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd");
        dff.setTimeZone(TimeZone.getTimeZone(I18NUtils.getCurrentTimeZone()));
        String day = "";
        if (data.getDate() != null) {
            // Long.decode also accepts a sign, a 0x or # prefix, or a leading 0 read as octal, and
            // text that is not a number throws NumberFormatException. With a null date, day stays
            // empty and can never match today's string.
            long time = Long.decode(data.getDate());
            Date date = new Date(time);
            day = dff.format(date);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(I18NUtils.getCurrentTimeZone()));
        // Today is formatted with the same pattern and zone, so the comparison is by calendar day
        // in that zone rather than by exact instant.
        String now_time = simpleDateFormat.format(new Date().getTime());
        if (TextUtils.equals(day, now_time))
            day_time.setText(R.string.key_alert_today);
        else
            day_time.setText(day);
        // The container is cleared first because a recycled row still holds the AlarmVideo views
        // added for an earlier item.
        linear_fragment.removeAllViews();
        AlarmVideo mAlarmItem;
        // getWarns() is called again on every pass, and a null warning list would throw here.
        for (int i = 0; i < data.getWarns().size(); i++) {
            mAlarmItem = new AlarmVideo(mContext, data.getWarns().get(i), day);
            linear_fragment.addView(mAlarmItem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }
}
