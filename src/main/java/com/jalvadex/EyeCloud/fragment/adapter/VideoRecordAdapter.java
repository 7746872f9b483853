/*
 * Shows one row per VideoRecordBean with the camera name and a count of its videos, followed by a
 * localized label. refresh replaces the contents of the list given to the constructor and then
 * redraws, so that list must be mutable. convert reads each row's bean from that list by position
 * rather than from its data argument, which keeps the row text tied to the list that refresh
 * rewrites.
 */
package com.jalvadex.EyeCloud.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvadex.EyeCloud.R;
import com.jalvadex.common.network.bean.VideoRecordBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class VideoRecordAdapter extends CommonAdapter<VideoRecordBean> {
    private int mEmptyType = 0;
    private List<VideoRecordBean> list;
    private Context mContext;

    public VideoRecordAdapter(Context context, int layoutId, List<VideoRecordBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.list = datas;
    }

    /**
     * Empties and refills the list passed to the constructor, so the rows shown and the rows
     * convert reads stay the same, and redraws every row.
     */
    public void refresh(List<VideoRecordBean> data) {
        // If data is the same object as list, clear empties it before addAll runs, and the adapter
        // ends up with no rows.
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, VideoRecordBean data, int position) {
        LinearLayout item_camera = holder.getView(R.id.item_camera);
        ImageView view = holder.getView(R.id.cover);
        TextView camera_nickname = holder.getView(R.id.camera_nickname);
        TextView camera_deviceSn = holder.getView(R.id.camera_deviceSn);
        camera_nickname.setText(list.get(position).cammera_name);
        // For example, a bean with three videos gives "3 " followed by the label string.
        String number = list.get(position).videoList.size() + " " +
                mContext.getResources().getString(R.string.key_account_camera_video);
        camera_deviceSn.setText(number);
        item_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
