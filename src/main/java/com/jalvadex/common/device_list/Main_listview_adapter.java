/*
 * Binds a list of device records to the rows of a ListView. Each row's views are found once, kept
 * in a ViewHolder stored as the row's tag, and reused when the row scrolls back in. getView fills
 * each row with the device name, online state and camera kind, plus detection icons read from
 * shared preferences keyed by the device serial. It then shows a snapshot: a newer remote image
 * loaded with Glide and passed to DrawBoxes, otherwise a saved last-frame file, otherwise a
 * placeholder. The newest image URL, time and response are cached per device, so a later record
 * with no URL falls back to them. Four optional listeners receive a DeviceItem copied from the
 * row's record; refresh swaps the data.
 */
package com.jalvadex.common.device_list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalvadex.common.R;
import com.jalvadex.common.content.Content;
import com.jalvadex.common.network.bean.DeviceItem;
import com.jalvadex.common.pojo.HomePOJO;
import com.jalvadex.common.utils.ADSharedPreferences;
import com.jalvadex.common.utils.CommonUtil;
import com.jalvadex.common.utils.DrawBoxes;
import com.jalvadex.common.utils.ImgLoaderUtil;
import com.jalvadex.common.utils.MyGlideUrl;
import com.jalvadex.common.utils.TimeUtils;

import java.io.File;
import java.util.List;

public class Main_listview_adapter extends BaseAdapter {

    /**
     * Used to inflate rows, read and write shared preferences, start Glide requests and find the
     * app files directory.
     */
    private Context context;
    /**
     * Held by reference and replaced by refresh. getCount calls size() on it, so it must not be
     * null.
     */
    private List<HomePOJO.PageBean.DataBean> list;

    public Main_listview_adapter(Context c, List<HomePOJO.PageBean.DataBean> list) {
        context = c;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when refresh changes the order of
        // records.
        return position;
    }

    /**
     * 设置按钮回调
     */
    private OnItemSetingClickListener mOnItemSetingClickListener;

    /**
     * Each setter stores one listener. If none is set, the matching click handler skips the
     * callback, since every handler checks for null.
     */
    public void setOnItemSetingClickListener(OnItemSetingClickListener onItemSetingClickListener) {
        mOnItemSetingClickListener = onItemSetingClickListener;
    }

    /**
     * isOnline is true only when the record's status equals 1.
     */
    public interface OnItemSetingClickListener {
        void onItemSetingClickListener(boolean isOnline, DeviceItem deviceItem);
    }

    /**
     * 回放按钮回调
     */
    private OnItemPlaybackClickListener mOnItemPlaybackClickListener;

    public void setOnItemPlaybackClickListener(OnItemPlaybackClickListener onItemPlaybackClickListener) {
        mOnItemPlaybackClickListener = onItemPlaybackClickListener;
    }

    public interface OnItemPlaybackClickListener {
        void onItemPlaybackClickListener(boolean isOnline, DeviceItem deviceItem);
    }

    /**
     * 扫一扫按钮回调
     */
    private OnItemScanClickListener mOnItemScanClickListener;

    public void setOnItemScanClickListener(OnItemScanClickListener onItemScanClickListener) {
        mOnItemScanClickListener = onItemScanClickListener;
    }

    public interface OnItemScanClickListener {
        void onItemScanClickListener(boolean isOnline, DeviceItem deviceItem);
    }

    /**
     * 整条控件回调
     */
    private OnItemlineClickListener mOnItemlineClickListener;

    public void setOnItemlineClickListener(OnItemlineClickListener onItemlineClickListener) {
        mOnItemlineClickListener = onItemlineClickListener;
    }

    public interface OnItemlineClickListener {
        void onItemlineClickListener(boolean isOnline, DeviceItem deviceItem);
    }


    /**
     * Holds the views found once per inflated row. pictureTarget keeps the current Glide target so
     * the next bind of this row can cancel it.
     */
    public class ViewHolder {
        public ImageView cammer_backgroudn, camera_kind,iv_status,ivAlarmType,ivBikeDetection,ivVehicleDetection,ivPetDetection,ivPersonDetection,ivMaskDetection;
        public TextView camera_name, tv_last_play_time,station,tvAlarmType;
        public TextView playback, setting, scan;
        public View base_view;
        public RelativeLayout framelayout_eye;
        public CustomTarget<Bitmap> pictureTarget;
    }

    /**
     * Inflates a row and fills its holder only when convertView is null; otherwise it takes the
     * holder from the tag. Either way it rebinds every view and listener from the record at this
     * position, because a recycled row still shows the previous device.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.main_fragment_1_item, null);

            //图片类型提示
            holder.ivAlarmType = convertView.findViewById(R.id.iv_alarm_type);
            holder.tvAlarmType = convertView.findViewById(R.id.tv_alarm_type);
            //这里是细节图标
            holder.ivBikeDetection = convertView.findViewById(R.id.iv_bike);
            holder.ivVehicleDetection = convertView.findViewById(R.id.iv_vehicle);
            holder.ivMaskDetection = convertView.findViewById(R.id.iv_no_mask);
            holder.ivPetDetection = convertView.findViewById(R.id.iv_pet);
            holder.ivPersonDetection = convertView.findViewById(R.id.iv_person);

            holder.station = convertView.findViewById(R.id.station);

            //(不变变量) 设备主图标:M/s
            holder.camera_kind = convertView.findViewById(R.id.camera_kind);

            holder.camera_kind = convertView.findViewById(R.id.camera_kind);

            //(变化变量)设备名称
            holder.camera_name = convertView.findViewById(R.id.camera_name);

            //(按钮)控制台/扫一扫/回放
            holder.scan = convertView.findViewById(R.id.scan);
            holder.playback = convertView.findViewById(R.id.playback);
            holder.setting = convertView.findViewById(R.id.setting);

            //视图下标
            holder.base_view = convertView.findViewById(R.id.base_view);
            //视图背景控制
            holder.cammer_backgroudn = convertView.findViewById(R.id.cammer_backgroudn);

            holder.framelayout_eye = convertView.findViewById(R.id.framelayout_eye);

            holder.iv_status = convertView.findViewById(R.id.iv_status);
            holder.tv_last_play_time = convertView.findViewById(R.id.tv_last_play_time_show);

            // The tag lets later binds reuse the holder without calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The divider is hidden only on the last row. For example, with 3 records position 2 hides
        // it. Other rows set it back to VISIBLE, which a recycled former last row needs.
        if (position == list.size() - 1) {
            holder.base_view.setVisibility(View.GONE);
        } else {
            holder.base_view.setVisibility(View.VISIBLE);
        }

        // Called on every bind, so it runs each time the row is shown, not once per device.
        CommonUtil.updateInTx(context,
                list.get(position).getDeviceSn(),
                list.get(position).getNickname());


        /**
         * 给holder添加设置按钮的监听
         * */
        holder.setting.setOnClickListener(new View.OnClickListener() {
            // Handlers are attached again on each bind and capture this bind's final position, so
            // a recycled row never fires for the device it showed before.
            @Override
            public void onClick(View v) {


                if (list.size()!=0){
                if(list.get(position).getStatus()!=1){
                }

                // The button is handed to disabledView before the callback runs.
                CommonUtil.disabledView(holder.setting);


                DeviceItem deviceItem = new DeviceItem();


                // A new DeviceItem is filled from the record currently at this position, so the
                // listener gets a snapshot, not the live bean.
                getDeve(deviceItem,list.get(position));

                if (deviceItem!=null){
                    if (mOnItemSetingClickListener!=null){
                        // For example, status 2 gives isOnline false.
                        mOnItemSetingClickListener.onItemSetingClickListener(list.get(position).getStatus() == 1, deviceItem);
                    }
                }

            }
            }
        });


        /**
         * 给holder添加扫一扫按钮的监听
         * */
        holder.scan.setOnClickListener(new View.OnClickListener() {
            // Follows the same steps as the setting handler: pass the button to disabledView, copy
            // the record, then call the scan listener if one is set.
            @Override
            public void onClick(View v) {

                if (list.get(position).getStatus()!=1){
                }

                CommonUtil.disabledView(holder.scan);

                DeviceItem deviceItem = new DeviceItem();


                getDeve(deviceItem,list.get(position));

                if (deviceItem!=null){
                    if (mOnItemScanClickListener!=null){
                        mOnItemScanClickListener.onItemScanClickListener(list.get(position).getStatus() == 1, deviceItem);
                    }
                }

            }
        });


        /**
         * 设置设备命名
         * */
        holder.camera_name.setText(list.get(position).getNickname());

        /**
         * 回放按钮图标
         * */
        holder.playback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(list.get(position).getStatus()!=1){


                }

                // The playback button is passed to disabledView before the callback, as in the
                // other handlers.
                CommonUtil.disabledView(holder.playback);

                DeviceItem deviceItem = new DeviceItem();
                getDeve(deviceItem,list.get(position));

                if (mOnItemPlaybackClickListener!=null){
                    mOnItemPlaybackClickListener.onItemPlaybackClickListener(list.get(position).getStatus() == 1, deviceItem);
                }

            }

        });


        /**
         * 在线状态显示
         * */
        if (list.get(position).getStatus()==1){

            // Only status 1 counts as online (green text, live icon). Status 2 and any other
            // value, such as 0, both show the offline text in white and the offline icon.
            holder.station.setText(R.string.key_device_online);
            holder.station.setTextColor(Color.GREEN);
            holder.iv_status.setImageResource(R.drawable.icon_main_status_live);

        }else if (list.get(position).getStatus()==2){
            holder.station.setText(R.string.key_device_offline);
            holder.station.setTextColor(Color.WHITE);

            holder.iv_status.setImageResource(R.drawable.icon_main_status_offline);
        }else {
            holder.station.setText(R.string.key_device_offline);
            holder.station.setTextColor(Color.WHITE);
            holder.iv_status.setImageResource(R.drawable.icon_main_status_offline);
        }

        /**
         * 前台控制 小头分离功能
         * */
         if (list.get(position).getType()==1){//大头
            // Type 1 shows the M icon and the scan and setting buttons. Any other type shows the S
            // icon and hides both buttons, so their handlers can only fire on type 1 rows.
            holder.camera_kind.setImageResource(R.mipmap.main_cammer_m);
            holder.scan.setVisibility(View.VISIBLE);
            holder.setting.setVisibility(View.VISIBLE);

        }else {//小头
            holder.camera_kind.setImageResource(R.mipmap.main_cammer_s);
            holder.scan.setVisibility(View.GONE);
            holder.setting.setVisibility(View.GONE);
        }

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.icon_camera);
        options.fitCenter();

         /*
         这里是加载画面的位置
          */
        String device_sn = this.list.get(position).getDeviceSn();
        String ImageUrl = this.list.get(position).getImageUrl();
        String BFresponse = this.list.get(position).getBfResponse();
        String AlarmType = this.list.get(position).getAlarmType();
        // Stays 0 when no image time is known, which sends the row to the local-frame branch
        // unless the stored play time is negative.
        long lastUrlTime = 0;
            // The alarm icon is hidden first so a reused row loses its old icon. It is shown only
            // when the URL is non-empty and AlarmType is "0", "1" or "2"; for example, "3" or null
            // leaves it hidden.
            holder.ivAlarmType.setVisibility(View.GONE);
            if(ImageUrl != null && !ImageUrl.isEmpty()) {
                if("0".equals(AlarmType)){
                    holder.ivAlarmType.setVisibility(View.VISIBLE);
                    holder.ivAlarmType.setImageResource(R.drawable.move_icon);
                } else if ("1".equals(AlarmType)){
                    holder.ivAlarmType.setVisibility(View.VISIBLE);
                    holder.ivAlarmType.setImageResource(R.drawable.people_icon);
                } else if("2".equals(AlarmType)){
                    holder.ivAlarmType.setVisibility(View.VISIBLE);
                    holder.ivAlarmType.setImageResource(R.drawable.face_icon);
                }
            }

        // Flags are read under the serial followed by the key constant, with 0 as the default, and
        // cast to int. Only the value 1 shows an icon, so a device with nothing stored shows none.
        int detection_bike = (int) ADSharedPreferences.get(context, device_sn+Content.KEY_DETECTION_BIKE, 0);
        int detection_vehicle = (int) ADSharedPreferences.get(context, device_sn+Content.KEY_DETECTION_VEHICLE, 0);
        int detection_pet = (int) ADSharedPreferences.get(context, device_sn+Content.KEY_DETECTION_PET, 0);
        int detection_person = (int) ADSharedPreferences.get(context, device_sn+Content.KEY_DETECTION_PERSON, 0);
        int detection_mask = (int) ADSharedPreferences.get(context, device_sn+Content.KEY_DETECTION_MASK, 0);

        if (detection_bike == 1){
            holder.ivBikeDetection.setVisibility(View.VISIBLE);
        }else {holder.ivBikeDetection.setVisibility(View.GONE);}
        if (detection_vehicle == 1){
            holder.ivVehicleDetection.setVisibility(View.VISIBLE);
        }else {holder.ivVehicleDetection.setVisibility(View.GONE);}
        if (detection_pet == 1){
            holder.ivPetDetection.setVisibility(View.VISIBLE);
        }else {holder.ivPetDetection.setVisibility(View.GONE);}
        // The person icon also needs AlarmType "0", so with AlarmType "1" it stays hidden even
        // when the flag is 1.
        if (detection_person == 1 && "0".equals(AlarmType)){
            holder.ivPersonDetection.setVisibility(View.VISIBLE);
        }else {holder.ivPersonDetection.setVisibility(View.GONE);}
        if (detection_mask == 1){
            holder.ivMaskDetection.setVisibility(View.VISIBLE);
        }else {holder.ivMaskDetection.setVisibility(View.GONE);}

        // 有新图片时缓存其地址和时间,否则取上次缓存的图片
        if (ImageUrl != null) {
            // This branch runs for any non-null URL, including an empty one. createdTime must be
            // numeric text, or Long.valueOf throws NumberFormatException. These keys put the
            // constant before the serial, the reverse of the detection keys, and reads must use
            // the same order.
            String str_urlTime = this.list.get(position).getCreatedTime();
            lastUrlTime = Long.valueOf(str_urlTime);
            ADSharedPreferences.put(context, Content.KEY_LAST_URL_TIME + device_sn, str_urlTime);
            ADSharedPreferences.put(context, Content.KEY_LAST_URL + device_sn, ImageUrl);
            ADSharedPreferences.put(context, Content.KEY_LAST_BF_RESPONSE + device_sn, BFresponse);
        } else {
            // The default "" means nothing was ever cached. In that case lastUrlTime and
            // BFresponse keep their current values.
            ImageUrl = (String) ADSharedPreferences.get(context, Content.KEY_LAST_URL + device_sn, "");
            if (!ImageUrl.isEmpty()) {
                String strURLtime = (String) ADSharedPreferences.get(context, Content.KEY_LAST_URL_TIME + device_sn, "");
                if (!strURLtime.isEmpty()) {
                    lastUrlTime = Long.valueOf(strURLtime);
                }
                BFresponse = (String) ADSharedPreferences.get(context, Content.KEY_LAST_BF_RESPONSE + device_sn, "");
            }

        }
        // The default "0" means a device never played has play time 0, so any cached image time
        // above 0 wins the comparison below.
        String strLastPlay = (String)  ADSharedPreferences.get(context, Content.KEY_PLAY_LAST_TIME + device_sn, "0");
        long lastPlayTime = Long.valueOf(strLastPlay).longValue();
        // A reused row first drops the picture still loading for the device it showed before.
        Glide.with(context).clear(holder.cammer_backgroudn);
        Glide.with(context).clear(holder.pictureTarget);
        // The remote image is used only when it is newer than the last play. For example, image
        // time 1700 against play time 1500 loads the URL; equal times use the local frame.
        if (lastUrlTime > lastPlayTime) {

            // BFresponse is reassigned above, so a final copy is needed for the anonymous target.
            // AlarmType and device_sn are assigned only once and can be captured directly.
            final String finalBFresponse = BFresponse;
            // The returned target is kept in the holder so the next bind of this row can clear it.
            holder.pictureTarget = Glide.with(context)
                .asBitmap()
                .load(new MyGlideUrl(ImageUrl))
                .into(new CustomTarget <Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition <? super Bitmap> transition) {
                        final DrawBoxes drawBoxes = new DrawBoxes();
                        // The bitmap is shown first. Then the bitmap, the view, the response text,
                        // the alarm type and the serial go to DrawBoxes.start.
                        holder.cammer_backgroudn.setImageBitmap(resource);
                        drawBoxes.start(context, finalBFresponse, AlarmType, resource, holder.cammer_backgroudn, "Powered by BrainFrame", device_sn);

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        holder.cammer_backgroudn.setImageDrawable(placeholder);
                    }
                });
        } else {
            // For example, serial A1 gives files-dir path plus /lastFrameA1.jpg. isFile makes a
            // directory with that name fall through to the placeholder.
            final String resPath = context.getFilesDir().getAbsolutePath() + "/lastFrame" + device_sn + ".jpg";
            File file = new File(resPath);
            if (file.exists() && file.isFile()){
                ImgLoaderUtil.displayFromSDCard(resPath, holder.cammer_backgroudn);
            } else
                holder.cammer_backgroudn.setImageResource(R.drawable.icon_camera);
        }

        // Gets 0 as the image time when no creation time is known.
        holder.tv_last_play_time.setText(TimeUtils.getPLayLastTimeStr(context, device_sn, lastUrlTime));


        // The whole preview area acts as the row click, using the same pattern as the button
        // handlers.
        holder.framelayout_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(list.get(position).getStatus()!=1){

                }

                //功能触发后 禁掉视图触控 point
                CommonUtil.disabledView(holder.framelayout_eye);

                DeviceItem  deviceItem = new DeviceItem();
                getDeve(deviceItem,list.get(position));

                if (mOnItemlineClickListener!=null){
                    mOnItemlineClickListener.onItemlineClickListener(list.get(position).getStatus() == 1, deviceItem);
                }
            }
        });

        return convertView;
    }

    /**
     * Copies ten fields from the bean into the given DeviceItem and returns nothing. The caller
     * passes a fresh object each time.
     */
    private void getDeve(DeviceItem deviceItem,HomePOJO.PageBean.DataBean dataBean) {
        deviceItem.serialNo = dataBean.getSerialNo();

        deviceItem.deviceSn = dataBean.getDeviceSn();

        deviceItem.nickname = dataBean.getNickname();
        deviceItem.cover = dataBean.getCover();
        deviceItem.deviceModel = dataBean.getDeviceModel();
        deviceItem.status = dataBean.getStatus();
        deviceItem.type = dataBean.getType();
        deviceItem.softVersion= dataBean.getSoftVersion();
        deviceItem.deviceMac= dataBean.getDeviceMac();
        deviceItem.pairStatus= dataBean.getPairStatus();

    }

    /**
     * Keeps a reference to the given list rather than a copy. notifyDataSetChanged then makes the
     * ListView call getView again for the visible rows.
     */
    public void refresh(List<HomePOJO.PageBean.DataBean> data) {
        list = data;
        notifyDataSetChanged();
    }
}
