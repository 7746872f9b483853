/*
 * Binds device items to rows of a home-screen list in which the first row also carries a header
 * with a device count and the last row carries a footer for adding a device. refresh replaces the
 * rows and the count together before redrawing. Each bind sets the status text and icon from the
 * item's status, shows or hides actions by its type, and uses a saved last frame from app storage
 * as the row background when one exists. Taps go through CommonUtil.disabledView and then to one
 * of seven listener interfaces set through setters.
 */
package com.jalvadex.EyeCloud.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvadex.EyeCloud.R;
import com.jalvadex.common.network.bean.DeviceItem;
import com.jalvadex.common.utils.CommonUtil;
import com.jalvadex.common.utils.ImgLoaderUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.List;

/**
 * 主页的appadapter
 */
public class DeviceListAdapter extends CommonAdapter<DeviceItem> {
    /**
     * Rows are read from this list by position; the constructor keeps the list it is given and
     * refresh refills it in place.
     */
    private List<DeviceItem> list;
    private Context mContext;
    private OnItemSetingClickListener mOnItemSetingClickListener;
    private OnItemPlaybackClickListener mOnItemPlaybackClickListener;
    private OnItemScanClickListener mOnItemScanClickListener;
    private OnItemlineClickListener mOnItemlineClickListener;
    private OnItemAddClickListener mOnItemAddClickListener;
    private OnItemCordClickListener mOnItemCordClickListener;
    private OnItemFootAddClickListener mOnItemFootAddClickListener;
    /**
     * Device count shown in the first row's header; it is set apart from the list, so it need not
     * equal the list size.
     */
    private int deviceCont=0;
    public DeviceListAdapter(Context context, int layoutId, List<DeviceItem> datas,int deviceCont) {
        super(context, layoutId, datas);
        mContext=context;
        list=datas;
        this.deviceCont=deviceCont;
    }
    /**
     * Updates the rows and header count together and announces the whole list as changed, so
     * rows added or removed beyond the old count are shown too.
     */
    public void refresh(List<DeviceItem> datas,int Cont) {
        list.clear();
        list.addAll(datas);
        deviceCont=Cont;
        notifyDataSetChanged();
    }
    @Override
    public long getItemId(int position) {
        // Row ids come from the item's hashCode rather than its position.
        return list.get(position).hashCode();
    }
    @Override
    protected void convert(ViewHolder holder, final DeviceItem data, final int position) {
        final TextView station=holder.getView(R.id.station);
        ImageView camera_kind=holder.getView(R.id.camera_kind);
        TextView camera_name=holder.getView(R.id.camera_name);
        TextView scan=holder.getView(R.id.scan);
        TextView playback=holder.getView(R.id.playback);
        TextView setting=holder.getView(R.id.setting);
        View base_view=holder.getView(R.id.base_view);
        ImageView iv_status=holder.getView(R.id.iv_status);
        ImageView cammer_backgroudn=holder.getView(R.id.cammer_backgroudn);
        RelativeLayout framelayout_eye=holder.getView(R.id.framelayout_eye);
        RelativeLayout main_listview_foot_linear=holder.getView(R.id.main_listview_foot_linear);
        final LinearLayout add_new_cammer=holder.getView(R.id.add_new_cammer);
        final LinearLayout ll_common_title_back= holder.getView(R.id.ll_common_title_back);
        final LinearLayout ll_empty_qrCode=holder.getView(R.id.ll_empty_qrCode);
        final TextView main_nick_name= holder.getView(R.id.main_nick_name);
        final TextView tv_common_title_middle= holder.getView(R.id.tv_common_title_middle);


        //当最后一个item的时候显示footview
        if (position==list.size()-1&&   list.size()!=0){
            // Every other row hides the footer, which also clears a footer left visible on a
            // recycled row.
            main_listview_foot_linear.setVisibility(View.VISIBLE);
        }else {
            main_listview_foot_linear.setVisibility(View.GONE);
        }
        /**
         * 空的时候一个设备都没有
         */
        if (position==0){
            // Only the first row's header text is set; a count of 0 or below gives the no-device
            // string, while 1 or more gives the number, a space and the active label, e.g. 3 gives
            // "3 " plus that label.
            CommonUtil.titleTextSize(tv_common_title_middle,mContext);
            String mainNickname;
            if (deviceCont<=0){
                mainNickname=mContext.getResources().getString(R.string.key_device_nodevice);
            }else if (deviceCont==1){
                mainNickname=deviceCont+" "+mContext.getResources().getString(R.string.key_device_active);
            }else {
                mainNickname=deviceCont+" "+mContext.getResources().getString(R.string.key_device_active);
            }
            main_nick_name.setText(mainNickname);
        }

        // The header's add and QR-code targets are bound on every row, and each calls its listener
        // with no arguments.
        ll_common_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //屏蔽按钮在跳转
                CommonUtil.disabledView(ll_common_title_back);
                mOnItemAddClickListener.onItemAddClickListener();
            }
        });
        ll_empty_qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //屏蔽按钮在跳转
                CommonUtil.disabledView(ll_empty_qrCode);
                mOnItemCordClickListener.onItemCordClickListener();
            }
        });


        //最后一个item的时候把下划线隐藏
        if (position==list.size()-1){
            base_view.setVisibility(View.GONE);
        }else {
            base_view.setVisibility(View.VISIBLE);
        }
        // Runs on every bind with the row's serial number and nickname.
        CommonUtil.updateInTx(mContext,data.deviceSn,data.nickname);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //屏蔽按钮在跳转
                CommonUtil.disabledView(setting);
                // The online flag is true only when status is 1; the setting, scan, playback and
                // preview taps all pass that flag along with the item.
                mOnItemSetingClickListener.onItemSetingClickListener(data.status==1?true:false,data);
            }
        });
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //屏蔽按钮在跳转
                CommonUtil.disabledView(scan);
                mOnItemScanClickListener.onItemScanClickListener(data.status==1?true:false,data);
            }
        });
        camera_name.setText(data.nickname);
        playback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //屏蔽按钮在跳转
                CommonUtil.disabledView(playback);
                mOnItemPlaybackClickListener.onItemPlaybackClickListener(data.status==1?true:false,data);
            }
        });
        // Status 1 is online; status 2 and any other value share the offline text, white color and
        // offline icon.
        if (data.status==1){
            station.setText(R.string.key_device_online);
            station.setTextColor(Color.GREEN);
            iv_status.setImageResource(R.drawable.icon_main_status_live);
        }else if (data.status==2){
            station.setText(R.string.key_device_offline);
            station.setTextColor(Color.WHITE);
            iv_status.setImageResource(R.drawable.icon_main_status_offline);
        }
        else {
            station.setText(R.string.key_device_offline);
            station.setTextColor(Color.WHITE);
            iv_status.setImageResource(R.drawable.icon_main_status_offline);
        }

        //设置设备的类型是多目还是单目
        if (data.type==1){
            camera_kind.setImageResource(R.mipmap.main_cammer_m);
            scan.setVisibility(View.VISIBLE);
            setting.setVisibility(View.VISIBLE);
        }else {
            camera_kind.setImageResource(R.mipmap.main_cammer_s);
            scan.setVisibility(View.GONE);
            setting.setVisibility(View.GONE);
        }

        /**
         * 显示背景图片
         */
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.icon_camera);
        options.fitCenter();
        String device_sn=data.deviceSn;
        //在onBindViewHolder里面必需判断，不然会出错的
        String lastBitMapPath = mContext.getFilesDir().getAbsolutePath()+"/lastFrame"+device_sn+".jpg";
        File file = new File(lastBitMapPath);
        Object tagObj = cammer_backgroudn.getTag(); //获取该控件的tag，为之前设置的图片路径
        // A view already tagged with this path is left as it is, so rebinding the same device does
        // not reload it, and a frame rewritten at that path shows only after the tag has changed.
        if(tagObj==null || !tagObj.equals(lastBitMapPath)){

            // Both checks are needed so that only a regular file, not a directory at that path,
            // reaches the loader.
            if (file.exists()&& file.isFile()) {
                cammer_backgroudn.setTag(lastBitMapPath); //设置该控件的tag，用于标志该次使用Glide加载的图片路径
                ImgLoaderUtil.displayFromSDCard(lastBitMapPath, cammer_backgroudn);
            }else {
                // The tag and any frame still loading for the device shown before are cleared
                // here, so a later bind of any device, this one included, checks the file again.
                cammer_backgroudn.setTag(null);
                Glide.with(mContext).clear(cammer_backgroudn);
                cammer_backgroudn.setImageResource(R.drawable.icon_camera);
            }
        }
        // Tapping the preview area reports the item and its online flag.
        framelayout_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //屏蔽按钮在跳转
                CommonUtil.disabledView(framelayout_eye);
                mOnItemlineClickListener.onItemlineClickListener(data.status==1?true:false,data);
            }
        });
        // The footer's add button reports a tap with no arguments.
        add_new_cammer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //屏蔽按钮在跳转
                CommonUtil.disabledView(add_new_cammer);
                mOnItemFootAddClickListener.onItemFootAddClickListener();
            }
        });

    }

    /**
     * Each click handler calls its listener directly, so the matching setter must run before the
     * view can be tapped.
     */
    public void setOnItemSetingClickListener(OnItemSetingClickListener onItemSetingClickListener) {
        mOnItemSetingClickListener = onItemSetingClickListener;
    }

    public void setOnItemPlaybackClickListener(OnItemPlaybackClickListener onItemPlaybackClickListener) {
        mOnItemPlaybackClickListener = onItemPlaybackClickListener;
    }

    public void setOnItemScanClickListener(OnItemScanClickListener onItemScanClickListener) {
        mOnItemScanClickListener = onItemScanClickListener;
    }

    public void setOnItemlineClickListener(OnItemlineClickListener onItemlineClickListener) {
        mOnItemlineClickListener = onItemlineClickListener;
    }

    public void setOnItemAddClickListener(OnItemAddClickListener onItemAddClickListener) {
        this.mOnItemAddClickListener = onItemAddClickListener;
    }

    public void setOnItemCordClickListener(OnItemCordClickListener onItemCordClickListener) {
        this.mOnItemCordClickListener = onItemCordClickListener;
    }

    public void setOnItemFootAddClickListener(OnItemFootAddClickListener onItemFootAddClickListener) {
        this.mOnItemFootAddClickListener = onItemFootAddClickListener;
    }



    /**
     * The four item listeners receive the tapped row's item and whether its status is 1.
     */
    public interface OnItemSetingClickListener{
        void  onItemSetingClickListener(boolean isOnline,DeviceItem data);
    }
    public interface OnItemPlaybackClickListener{
        void onItemPlaybackClickListener(boolean isOnline,DeviceItem data);
    }
    public interface OnItemScanClickListener{
        void onItemScanClickListener(boolean isOnline,DeviceItem data);
    }
    public interface OnItemlineClickListener{
        void onItemlineClickListener(boolean isOnline,DeviceItem data);
    }

    /**
     * The three remaining listeners carry no data; they only report which header or footer target
     * was tapped.
     */
    public interface OnItemAddClickListener{
        void onItemAddClickListener();
    }
    public interface OnItemCordClickListener{
        void onItemCordClickListener();
    }
    public interface OnItemFootAddClickListener{
        void onItemFootAddClickListener();
    }
}
