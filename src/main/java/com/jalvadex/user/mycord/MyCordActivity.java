/*
 * Shows the logged-in user's avatar, nickname and a QR code built from an invite token fetched
 * from the server. initView binds the views and calls initview, which fills in the profile and
 * calls getToken. getToken fetches the token on an IO thread, then on the main thread encodes it
 * as JSON together with the stored fingerprint and aliasId into a bitmap. Each successful fetch
 * starts a three-minute timer whose finish calls getToken again, so the code keeps refreshing; a
 * failed fetch shows a placeholder and does not restart the timer. onDestroy recycles the bitmap
 * and stops both the subscription and the timer.
 */
package com.jalvadex.user.mycord;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.baseActivity.MyBaseActivity;
import com.jalvadex.common.content.RunningContext;
import com.jalvadex.common.netapi.AccountApi;
import com.jalvadex.common.netapi.ApiModel;
import com.jalvadex.common.network.RetrofitUtils;
import com.jalvadex.common.utils.FindView;
import com.jalvadex.common.utils.ImgLoaderUtil;
import com.jalvadex.common.utils.LogUtil;
import com.jalvadex.common.utils.ZxingUtils;
import com.jalvadex.common.view.RoundedCPImageView;
import com.jalvadex.ec.device.ECDeviceApi;
import com.jalvadex.user.R;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyCordActivity extends MyBaseActivity implements View.OnClickListener{


    ImageView ivClickBack;
    RoundedCPImageView userIcon;
    TextView userNickname;
    ImageView mycord2;
    private Bitmap ercord;
    private Subscription mTokenSubscription;
    TextView tvTitle;
    /**
     * Runs 180000 ms (three minutes), ticking every 1000 ms. Ticks only log the remaining time,
     * and onFinish requests a fresh token. The timer is started only from a successful token
     * reply, so each success is followed by exactly one refresh.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(180000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.d("sander", "现在倒计时 = " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
           getToken();
        }
    };

    private void doViewUI() {
        userIcon = (RoundedCPImageView) FindView.getView(this, R.id.user_icon);
        userNickname = (TextView) FindView.getView(this, R.id.user_nickname);
        mycord2 = (ImageView) FindView.getView(this, R.id.mycord_2);
        ivClickBack = (ImageView) FindView.getView(this, R.id.iv_click_back);
        tvTitle = (TextView) FindView.getView(this, R.id.tv_title);
    }



    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_cord;
    }

    @Override
    protected void initView() {
        doViewUI();
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.key_accountqr_pgtitle));
        initview();
        ivClickBack.setOnClickListener(this);
        mycord2.setOnClickListener(this);
    }

    private void initview() {//初始化基本数据
        ImgLoaderUtil.displayImage(RunningContext.getLoginTelInfo().mUserInfo.avatar, userIcon,
                getResources().getDrawable(R.drawable.icon_camera));
        userNickname.setText(RunningContext.getLoginTelInfo().mUserInfo.nickname);
        getToken();
    }

    /**
     * Shows the loading dialog, which both reply paths dismiss. The subscription is kept so
     * onDestroy can cancel it; each call replaces the field with the newest request.
     */
    private void getToken() {
        showDialog("");
        //生成二维码
        mTokenSubscription = RetrofitUtils
                .getInstance()
                .create(AccountApi.class)
                .getInviteToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        showToast(getString(R.string.toast_common_networkerror));
                        // On network failure the QR view shows the placeholder image rather than
                        // an older code, and the timer is not restarted, so no further refresh
                        // follows.
                        mycord2.setImageResource(R.drawable.network_qr);
                    }

                    @Override
                    public void onNext(ApiModel apiModel) {
                        dismissDialog();
                        // An err_code of zero means success, and the result is then cast to the
                        // token string. Any other code shows the server's err_msg and the
                        // placeholder image.
                        if (apiModel.getErr_code()==0) {
                            String token = (String) apiModel.getResult();
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("token", token);
                                ECDeviceApi mECDeviceApi = PTCApplication.deviceApi;
                                // The device session is opened with the user's aliasId and
                                // devicePwd, and closed right after the fingerprint is read from
                                // the login info.
                                mECDeviceApi.openSession(RunningContext.getLoginTelInfo().mUserInfo.aliasId, RunningContext.getLoginTelInfo().mUserInfo.devicePwd);
                                String sFingerprint = RunningContext.getLoginTelInfo().mUserInfo.fingerprint;
                                mECDeviceApi.closeSession();
                                jsonObject.put("fingerprint", sFingerprint);
                                jsonObject.put("aliasId", RunningContext.getLoginTelInfo().mUserInfo.aliasId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The payload is a JSON object with the keys token, fingerprint and
                            // aliasId. If a put throws, the bitmap is still built from the keys
                            // added before the failure.
                            ercord = ZxingUtils.createBitmap(MyCordActivity.this, jsonObject.toString());
                            mycord2.setImageBitmap(ercord);
                            // Starting the timer here, after the new code is shown, schedules the
                            // next refresh three minutes after this success.
                            mCountDownTimer.start();
                        } else {
                            mycord2.setImageResource(R.drawable.network_qr);
                            showToast(apiModel.getErr_msg());

                        }

                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bitmap is null when no token reply has succeeded. Otherwise recycling it frees the
        // pixel memory of the displayed bitmap.
        if (ercord!=null){
            ercord.recycle();
        }
        // Stops the refresh cycle, and drops a pending token reply that would start it again, so
        // onFinish does not run on a destroyed activity.
        mTokenSubscription.unsubscribe();
        mCountDownTimer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_click_back) {
            finish();
        } else if (i == R.id.mycord_2) {
        }
    }
}
