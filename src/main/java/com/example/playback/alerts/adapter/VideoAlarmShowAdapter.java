/*
 * Binds alert rows in a RecyclerView list. Each row shows the device name, a formatted time, an
 * alarm-type label and icon, an optional selection checkbox and a picture. The picture is fetched
 * with Glide and then handed to DrawBoxes with a detection result. That result is taken, in this
 * order, from the alert itself, from a SharedPreferences entry keyed by the URL path, or from a
 * background AsyncTask request whose reply is stored for later binds. Row and picture taps go to
 * two listeners that the caller sets, share taps go to doShare, and selection state is kept on the
 * data items.
 */
package com.example.playback.alerts.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.playback.R;
import com.jalvadex.common.pojo.AlertsListPOJO;
import com.jalvadex.common.utils.ADSharedPreferences;
import com.jalvadex.common.utils.BrainFrameUtils;
import com.jalvadex.common.utils.DrawBoxes;
import com.jalvadex.common.utils.MyGlideUrl;
import com.jalvadex.common.utils.TimeUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

/**
 * Rows are bound one at a time by convert. The checkbox flag and the listeners are set on the
 * adapter, so they apply to every row.
 */
public class VideoAlarmShowAdapter extends CommonAdapter<AlertsListPOJO.DataBeanX.DataBean> {

    /**
     * Called when the whole row is tapped. It must be set before a row is tapped, because convert
     * calls it without a null check.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Called from the picture area with the hidden tv_select view, the item, its position and the
     * combined time text. It must also be set before use.
     */
    private OnItemSelectClickListener mOnItemSelectClickListener;
    private Context mContext;
    private int rLevel = 0;
    private Boolean boShowCheckbox;
    /**
     * Holds the same list passed to the superclass. convert reads each row's selected state from
     * this list by position.
     */
    private List<AlertsListPOJO.DataBeanX.DataBean> list;

    /**
     * boShow decides at the start whether checkboxes appear. It is unboxed in convert, so it
     * should not be null.
     */
    public VideoAlarmShowAdapter(Context context, int layoutId, List<AlertsListPOJO.DataBeanX.DataBean> datas, Boolean boShow) {
        super(context, layoutId, datas);
        mContext = context;
        list = datas;
        this.boShowCheckbox = boShow;
    }

    /**
     * The time argument is the month text and the time text joined by "-".
     */
    public interface OnItemClickListener {
        void onItemClickListener(AlertsListPOJO.DataBeanX.DataBean item, String time);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemSelectClickListener {
        void onItemSelectClickListener(View view, AlertsListPOJO.DataBeanX.DataBean item, int position, String timeArea);
    }

    public void setOnItemSelectClickListener(OnItemSelectClickListener onItemSelectClickListener) {
        this.mOnItemSelectClickListener = onItemSelectClickListener;
    }

    /**
     * Calls notifyDataSetChanged so every visible row is bound again and shows or hides its
     * checkbox.
     */
    public void setShowCheckBox(Boolean boShow) {
        boShowCheckbox = boShow;
        notifyDataSetChanged();
    }

    /**
     * Runs for each row as it comes on screen, including recycled rows. So every view state set
     * here, such as the checkbox, type icon and tag, must be set on every path to clear what an
     * earlier item left behind.
     */
    @Override
    protected void convert(final ViewHolder holder, final AlertsListPOJO.DataBeanX.DataBean item, final int position) {

        TextView tv_time = holder.getView(R.id.tv_time);
        final TextView tv_select = holder.getView(R.id.tv_select);
        TextView mTextTitle = holder.getView(R.id.tv_title);
        TextView mTextContent = holder.getView(R.id.tv_content);
        TextView view = holder.getView(R.id.tv_click_share);
        final ImageView mImageView = holder.getView(R.id.imageView);
        final ImageView iv_alarm_type = holder.getView(R.id.iv_alarm_type);
        final ImageButton mShareView = holder.getView(R.id.iv_click_share);
        LinearLayout ll_item = holder.getView(R.id.ll_item);
        RelativeLayout rl_look_big_pic = holder.getView(R.id.rl_look_big_pic);

        final CheckBox cbSelect = holder.getView(R.id.cb_select);

        if (boShowCheckbox) {
            cbSelect.setVisibility(View.VISIBLE);
        } else {
            cbSelect.setVisibility(View.GONE);
        }

        tv_time.setText(item.getDeviceName());
        // Both strings come from the same created time passed as a string. They are joined later
        // as monthTime + "-" + time for the listeners.
        String time = TimeUtils.timedateAm(mContext, item.getCreatedTime() + "");
        String monthTime = TimeUtils.timedateAmN(mContext, item.getCreatedTime() + "");
        mTextTitle.setText(time);
        final int iAlarmType = item.getAlarmType();
        // Kept as a string because the detection step takes the type in that form.
        final String alarmType = Integer.toString(iAlarmType);
        // Alarm types other than 0, 1 and 2 show no text and no icon.
        switch (iAlarmType) {
            case 0:
                mTextContent.setText("Motion");
                iv_alarm_type.setImageResource(R.drawable.move_icon);
                break;
            case 1:
                mTextContent.setText("Person");
                iv_alarm_type.setImageResource(R.drawable.people_icon);
                break;
            case 2:
                mTextContent.setText("Face");
                iv_alarm_type.setImageResource(R.drawable.face_icon);
                break;
            default:
                mTextContent.setText("");
                iv_alarm_type.setImageDrawable(null);
                break;
        }

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.icon_camera);
        options.fitCenter();
        final String imageUrl = item.getImg();
        final String deviceSn = item.getDeviceSn();
        // Sets the checkbox from stored state rather than leaving it as the recycled view had it.
        final Boolean boSelect = list.get(position).getSelected();
        cbSelect.setChecked(boSelect);
        // The row's picture view is tagged with the alert it shows now, so a load still running for
        // the alert a recycled row showed before draws nothing.
        mImageView.setTag(R.id.imageView, imageUrl);
        // Loads into a CustomTarget, not straight into mImageView. The bitmap is passed on for
        // drawing, so the view gets its image only through that step or the plain-image fallback.
        Glide.with(mContext).applyDefaultRequestOptions(options)
                .asBitmap()
                .load(new MyGlideUrl(imageUrl))
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Stops here if the row has been rebound to another URL while this load
                        // was running.
                        if (!imageUrl.equals(mImageView.getTag(R.id.imageView))) return;
                        String bfResponse = item.getDetectionResult();
                        // cache key: URL path after the host, without the file extension
                        int indexOfChar = imageUrl.indexOf('/', 8);
                        String imageUrlLocal = imageUrl.substring((indexOfChar + 1));
                        // Cuts at the first '.', not the last, so a dot earlier in the path
                        // shortens the key. A path with no '.' is the key whole.
                        indexOfChar = imageUrlLocal.indexOf('.');
                        if (indexOfChar != -1) imageUrlLocal = imageUrlLocal.substring(0, indexOfChar);
                        // A result carried on the alert comes first, then a stored one. A network
                        // request is made only when neither exists.
                        if (bfResponse != null) {
                            DrawBoxes drawBoxes = new DrawBoxes();
                            drawBoxes.start(mContext, bfResponse, alarmType, resource, mImageView, "Powered by BrainFrame", deviceSn);
                        } else {
                            // The stored value is the reply body written by callBrainFrame under
                            // the same key, so an image is requested only until one reply
                            // succeeds.
                            String cachedResponse = (String) ADSharedPreferences.get(mContext, imageUrlLocal, "");
                            if (!cachedResponse.equals("")) {
                                DrawBoxes drawBoxes = new DrawBoxes();
                                drawBoxes.start(mContext, cachedResponse, alarmType, resource, mImageView, "Powered by BrainFrame", deviceSn);
                            } else {
                                // Each bind that finds no result starts a new task, so scrolling
                                // back before a reply arrives can start a second request for the
                                // same image.
                                new callBrainFrame(imageUrl, deviceSn, alarmType, resource, mImageView).execute();
                            }

                        }
                    }
                });
        // monthTime and time are captured from this bind, so the tap reports this item's time even
        // after later binds.
        ll_item.setOnClickListener(v ->
                mOnItemClickListener.onItemClickListener(item, monthTime + "-" + time)
        );

        // Passes tv_select, not the tapped view, as the view argument.
        rl_look_big_pic.setOnClickListener(v ->
                mOnItemSelectClickListener.onItemSelectClickListener(tv_select, item, position, monthTime + "-" + time)
        );
        mShareView.setOnClickListener(v -> {
            doShare(imageUrl);
        });

        // Flips the selection stored on the item itself and then rebinds this row. convert then
        // reads the new state back from list.
        cbSelect.setOnClickListener(v -> {
            if (item.getSelected()) {//如果被选中
                item.setSelected(false);
                cbSelect.setChecked(false);
            } else {
                item.setSelected(true);
                cbSelect.setChecked(true);
            }
            // Uses the position captured at bind time. If items are inserted or removed without a
            // rebind, this can point at another row.
            notifyItemChanged(position);

        });


    }

    /**
     * Holds a reference to the ImageView, and draws the result only while that view still shows
     * the same image.
     */
    private class callBrainFrame extends AsyncTask<Void, Void, Response> {
        /**
         * The URL is also the tag value compared against the view before anything is drawn.
         */
        private String imageUrl;
        private String alarmType;
        private Bitmap resource;
        private ImageView imageView;
        private String deviceSn;
        private BrainFrameUtils bfUtils;

        private callBrainFrame(String imageUrl, String deviceSn, String alarmType, Bitmap resource, ImageView imageView) {
            this.imageUrl = imageUrl;
            this.alarmType = alarmType;
            this.resource = resource;
            this.imageView = imageView;
            this.deviceSn = deviceSn;
            // Made once for each task, with the device serial number of this alert.
            bfUtils = new BrainFrameUtils(mContext, deviceSn);
        }

        @Override
        protected Response doInBackground(Void... voids) {
            Response result = null;
            try {
                result = bfUtils.sendBrainFrame(imageUrl, true);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Response result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    // Checked when the reply arrives. The reply is stored whether or not the row
                    // still shows this image, but drawing only happens if it does.
                    boolean shown = imageUrl.equals(imageView.getTag(R.id.imageView));
                    if (result != null && result.code() == 200) {
                        DrawBoxes drawBoxes = new DrawBoxes();
                        try {
                            // Reads the whole body. The same text is both stored and drawn, so the
                            // body does not need to be read a second time.
                            String bfResponse = result.body().string();
                            int indexOfChar = imageUrl.indexOf('/', 8);
                            String imageUrlLocal = imageUrl.substring((indexOfChar + 1));
                            indexOfChar = imageUrlLocal.indexOf('.');
                            if (indexOfChar != -1) imageUrlLocal = imageUrlLocal.substring(0, indexOfChar);
                            // Stores the result under the same path key that onResourceReady
                            // reads, so the next bind draws from the store without a request.
                            ADSharedPreferences.put(mContext, imageUrlLocal, bfResponse);
                            if (shown) drawBoxes.start(mContext, bfResponse, alarmType, resource, imageView, "Powered by BrainFrame", deviceSn);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            // If reading the body fails, the row still shows the image without
                            // boxes, and nothing is stored.
                            if (shown) imageView.setImageBitmap(resource);
                        }


                    } else {
                        // A failed or non-200 request shows the plain image without boxes, and its
                        // reply is closed. The failure is not cached, so the request is retried on
                        // the next bind.
                        if (result != null) result.close();
                        if (shown) imageView.setImageBitmap(resource);
                    }
                }
            });

        }
    }

    /**
     * Loads the image again through Glide rather than reusing the row's bitmap. The image is
     * written into MediaStore to get a content URI that a share target can open.
     */
    private void doShare(final String imageUrl) {
        Glide.with(mContext)
                .asBitmap()
                .load(new MyGlideUrl(imageUrl))
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The share message is fixed text with a store link, and the stored image
                        // is attached.
                        String share_url = "https://play.google.com/store/apps/details?id=com.jalvadex.EyeCloud";
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "StickerEye image");

                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey see this image from my StickerEye camera app. \n" + share_url + "\n");
                        // insertImage returns null when the write fails, and nothing is shared.
                        String path = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), resource, "IMG_" + System.currentTimeMillis(), "From Camera");
                        if (path == null) return;
                        Uri bmpUri = Uri.parse(path);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        sendIntent.setType("image/*");
                        Intent shareIntent = Intent.createChooser(sendIntent, "Share image via ...");
                        // Starts the chooser from mContext. If that context is not an Activity,
                        // Android requires FLAG_ACTIVITY_NEW_TASK, which is not set here.
                        mContext.startActivity(shareIntent);
                    }
                });
    }

}
