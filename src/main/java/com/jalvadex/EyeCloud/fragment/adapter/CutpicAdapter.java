/*
 * Binds each camera's snapshot group to a list row, showing the camera name and a count of its
 * images followed by a localized label. refresh swaps in new data by refilling the list held since
 * construction and then redrawing every row. Rows read their values from that held list by
 * position.
 */
package com.jalvadex.EyeCloud.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvadex.EyeCloud.R;
import com.jalvadex.common.network.bean.CutPicBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CutpicAdapter extends CommonAdapter<CutPicBean> {
    private List<CutPicBean> list;
    private Context mContext;
    private int mEmptyType=0;
    public CutpicAdapter(Context context, int layoutId, List<CutPicBean> datas) {
        super(context, layoutId, datas);
        mContext=context;
        list=datas;
    }
    /**
     * The list passed to the constructor is cleared and refilled in place, so the held reference
     * stays the same object.
     */
    public void refresh(List<CutPicBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }
    @Override
    protected void convert(ViewHolder holder, final CutPicBean data, final   int position) {
        ImageView view=holder.getView(R.id.camera_icon);
        TextView camera_name=holder.getView(R.id.camera_name);
        TextView camera_icon_number=holder.getView(R.id.camera_icon_number);
        LinearLayout screenshot_linear=holder.getView(R.id.screenshot_linear);
        camera_name.setText(list.get(position).cammera_name);
        // The count is the size of the item's image list, e.g. three images give "3 " followed by
        // the snapshot label.
        String  number = list.get(position).image.size()+" "+mContext.getResources().getString(R.string.key_account_camera_snapshot);
        camera_icon_number.setText(number+"");
        screenshot_linear.setOnClickListener(new View.OnClickListener()    {
            @Override
            public void onClick(View view) {


            }
        });
    }
}
