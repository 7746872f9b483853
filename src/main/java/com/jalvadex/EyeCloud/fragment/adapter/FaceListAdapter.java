/*
 * Binds face records to rows showing an avatar, a nickname, a sync status label and a delete
 * button. Each bind first resets the delete button and label, then restyles them by status, and a
 * row still syncing gets the off-style button and ignores delete taps. The avatar loads through
 * Glide from the record's URL, with a placeholder when the URL is missing. Delete and avatar taps
 * go to the listener given at construction, and an avatar tap also passes a bitmap copy of the
 * displayed image. refresh refills the held list in place and redraws.
 */
package com.jalvadex.EyeCloud.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvadex.EyeCloud.R;
import com.jalvadex.common.network.bean.FaceManagerBean;
import com.jalvadex.common.utils.MyGlideUrl;
import com.jalvadex.common.view.RoundedCPImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class FaceListAdapter extends CommonAdapter<FaceManagerBean> {
    private List<FaceManagerBean>  list;
    private Context mContext;
    private   FaceListAdapter.MyOnclickListener mMyOnclickListener;
    private int mEmptyType=0;

    public FaceListAdapter(Context context, int layoutId, List<FaceManagerBean> datas, FaceListAdapter.MyOnclickListener myOnclickListener) {
        super(context, layoutId, datas);
        mContext=context;
        list=datas;
        mMyOnclickListener = myOnclickListener;

    }
    public void refresh(List<FaceManagerBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows shift.
        return position;
    }

    @Override
    protected void convert(ViewHolder holder, final FaceManagerBean data, final int position) {
        final RoundedCPImageView mRoundedCPImageView=holder.getView(R.id.user_icon);
        TextView nick_name_manager=holder.getView(R.id.nick_name_manager);
        TextView text_delte=holder.getView(R.id.text_delte);
        TextView tv_status=holder.getView(R.id.tv_status);
        // Reset on every bind because status -1 switches to the off style, and a recycled row
        // would otherwise keep it.
        text_delte.setBackgroundResource(R.drawable.detel_text_blue);
        //识别状态status,状态分为有0, 1, 2 ,-1四种. 0表示成功, 1表示部分成功, 2表示全部失败,-1 表示识别中.
        tv_status.setVisibility(View.VISIBLE);
        // Reads from the held list by position, which holds the same item as data.
        switch (list.get(position).status){
            case -1:
                tv_status.setText(mContext.getResources().getString(R.string.key_account_face_syncing));
                text_delte.setBackgroundResource(R.drawable.detel_text_off);
                tv_status.setTextColor(ContextCompat.getColor(mContext,R.color.login_forget_text_color));
                break;

            case 0:
                tv_status.setText(mContext.getResources().getString(R.string.key_account_face_synced));
                tv_status.setTextColor(ContextCompat.getColor(mContext,R.color.green));
                break;
            case 1:
                tv_status.setText(mContext.getResources().getString(R.string.key_account_face_partially));
                tv_status.setTextColor(ContextCompat.getColor(mContext,R.color.camera_account));
                break;
            case 2:
                tv_status.setText(mContext.getResources().getString(R.string.key_account_face_fail));
                tv_status.setTextColor(ContextCompat.getColor(mContext,R.color.color_red));
                break;
            default:
                // Unknown statuses hide the label; every bind shows it first, so a recycled row
                // shows it again for a known status.
                tv_status.setVisibility(View.GONE);
                break;
        }


        // A null avatar becomes an empty string, so the string calls below and the image load
        // never see null.
        String urlimage=list.get(position).avatar==null?"":list.get(position).avatar;
        // Adding 13 keeps the slash before the name, e.g. ".../amazonaws.com/a.jpg?x" gives
        // "/a.jpg"; a URL with no "?" gives the name to its end. With no host match beginIndex
        // is 12, and a shorter or missing avatar gives no name.
        int beginIndex=urlimage.indexOf("amazonaws.com/")+13;
        int endIndex=urlimage.contains("?")?urlimage.lastIndexOf("?"):urlimage.length();
        String fileImageName= urlimage.substring(Math.min(beginIndex,endIndex),endIndex);
        String faceFilePath=  mContext.getFilesDir().getAbsolutePath()+ "/face"+fileImageName;
        RequestOptions options = new RequestOptions();
        // This placeholder is what shows while loading and when there is no avatar.
        options.placeholder(R.mipmap.device_settings_add_n);
        // Without an avatar Glide shows the placeholder.
        Glide.with(mContext).load(urlimage.isEmpty()?null: new MyGlideUrl(urlimage)).apply(options).into(mRoundedCPImageView);
        nick_name_manager.setText(list.get(position).nickname);
        text_delte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up by the bound position at tap time, and taps on a syncing
                // item, status -1, are ignored.
                if (list.get(position).status!=-1){
                    mMyOnclickListener.delte(list.get(position).id);
                }

            }
        });
        mRoundedCPImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bitmap.createBitmap copies the cache, so the bitmap outlives the cache released
                // when caching is switched off.
                mRoundedCPImageView.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(mRoundedCPImageView.getDrawingCache());
                mRoundedCPImageView.setDrawingCacheEnabled(false);

                // Passes the avatar exactly as stored, which may be null, rather than the emptied
                // string used for loading.
                mMyOnclickListener.show(mRoundedCPImageView,list.get(position).avatar,bitmap);

            }
        });

    }



    /**
     * delte receives the id of a non-syncing item; show receives the avatar view, its stored URL
     * and a bitmap copy of what it displays.
     */
    public interface MyOnclickListener{
         void  delte(int ID);
        void show(ImageView mImageView, String iamgeViewPath, Bitmap bitmap);
    }
}
