/*
 * Hosts a camera scanner for adding a sharer to the device passed in the "DeviceItem" extra. Each
 * decoded code is sorted by its parsed type. Only TEXT whose raw text contains "fingerprint" is
 * accepted, and it is posted as an AddFamiltResult of type 1 for the sharing list screen to
 * process. Every other result shows the failure toast and closes, so each launch handles one scan.
 * The class also has its own parse, register and report chain; that chain posts events and closes
 * the screen itself instead of reloading a list.
 */
package com.jalvadex.devicesetting.together.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;
import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.baseActivity.BaseActivity;
import com.jalvadex.common.content.RunningContext;
import com.jalvadex.common.netapi.ApiModel;
import com.jalvadex.common.netapi.MainPageApi;
import com.jalvadex.common.network.RetrofitUtils;
import com.jalvadex.common.network.bean.AddFamiltResult;
import com.jalvadex.common.network.bean.DeviceItem;
import com.jalvadex.common.network.interceptors.BaseCallback;
import com.jalvadex.common.utils.LogUtil;
import com.jalvadex.common.view.CommonTitleBar;
import com.jalvadex.devicesetting.R;
import com.jalvadex.ec.device.DeviceUserInfo;
import com.jalvadex.ec.device.ECDeviceApi;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ScanActivity extends BaseActivity implements View.OnClickListener {
    private CommonTitleBar mCommonTitleBar;
    private ScannerView mScannerView;
    /**
     * Device forwarded by the list screen; its deviceSn keys the device and server calls in
     * analysis and addFamily.
     */
    private DeviceItem mDeviceItem;
    ECDeviceApi mECDeviceApi;
    private JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        mCommonTitleBar = findViewById(R.id.common_title_bar);
        mCommonTitleBar.setTitle(getString(R.string.key_device_scan_qrcode_scan));

        mScannerView = findViewById(R.id.scanner_view);

        mDeviceItem = (DeviceItem) getIntent().getSerializableExtra("DeviceItem");
        mECDeviceApi = PTCApplication.deviceApi;
        // Fires once per decoded code; every branch finishes the activity.
        mScannerView.setOnScannerCompletionListener(new OnScannerCompletionListener() {
            @Override
            public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
                // The type comes from zxing's parse of the raw result, so JSON text is reported as
                // TEXT.
                ParsedResultType type = parsedResult.getType();
                switch (type) {
                    // URI and address-book codes are rejected the same way as any unknown type.
                    case URI: {
                        Toast.makeText(ScanActivity.this,
                                ScanActivity.this.getResources().getText(R.string.toast_device_family_fail), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                    case ADDRESSBOOK: {
                        Toast.makeText(ScanActivity.this,
                                ScanActivity.this.getResources().getText(R.string.toast_device_family_fail), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                    case TEXT: {
                        LogUtil.i("acxacxz", "onScannerCompletion: " + rawResult.getText());
                        // A plain substring test on the raw text; a JSON object with a
                        // "fingerprint" key passes, and the real parsing happens in
                        // Together_look.onMessage.
                        if (rawResult.getText().contains("fingerprint")){
                            // Together_look receives this event on the main thread and runs its
                            // own analysis on the text.
                            EventBus.getDefault().post(new AddFamiltResult(1,rawResult.getText()));
                            ScanActivity.this.finish();
                        }else {
                            Toast.makeText(ScanActivity.this,
                                    ScanActivity.this.getResources().getText(R.string.toast_device_family_fail), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        break;
                    }
                    default: {
                        Toast.makeText(ScanActivity.this,
                                ScanActivity.this.getResources().getText(R.string.toast_device_family_fail), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                }
            }
        });

        //设置扫码框的提示文字
        mScannerView.setDrawText(getString(R.string.key_device_scan_qrcode_scan_tip), true);
    }

    /**
     * Parses the payload on an io thread. It uses "token" both as the server alias and as the
     * device user name, and adds the user through a session. When addUser returns 0 or 5, it posts
     * the token in an event, finishes the screen and reports to the server. The main-thread
     * subscriber always dismisses the dialog, and on false it toasts and finishes.
     */
    private void analysis(String msg) {
        Observable.just(msg)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String message) {
                        try {
                            jsonObject = new JSONObject(message);
                            String aliasId = jsonObject.optString("token");
                            String fingerprint = jsonObject.optString("fingerprint");
                            if (aliasId == null) {
                                return false;
                            }
                            if (fingerprint == null) {
                                return false;
                            }
                            mECDeviceApi.openSession(RunningContext.getLoginTelInfo().mUserInfo.aliasId, RunningContext.getLoginTelInfo().mUserInfo.devicePwd);
                            DeviceUserInfo mDeviceUserInfo_new = new DeviceUserInfo();

                            mDeviceUserInfo_new.fingerprintHex = fingerprint;
                            // Unlike Together_look, the device user name here is the token, not
                            // the payload's "aliasId" key.
                            mDeviceUserInfo_new.name = aliasId;
                            mDeviceUserInfo_new.permissions = 13;

                            int st = mECDeviceApi.addUser(mDeviceItem.deviceSn, mDeviceUserInfo_new);
                            mECDeviceApi.closeSession();
                            // Statuses other than 0 and 5 stop the chain before anything is posted
                            // or reported.
                            if (st != 0 && st != 5)
                                return false;
                            // The token goes in the event's aliasId slot.
                            EventBus.getDefault().post(new AddFamiltResult(1,aliasId));
                            ScanActivity.this.finish();
                            addFamily(aliasId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            return false;
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        dismissDialog();
                        if (!aBoolean) {
                            showToast(getString(R.string.toast_device_family_fail));
                            finish();
                        }
                    }
                });
    }

    /**
     * Reports aliasId as a sharer of the device. Any server response dismisses the dialog, toasts
     * failure on a non-zero err_code, posts an AddFamiltResult of type 1 built without a payload,
     * and finishes. A request error toasts failure and finishes without posting.
     */
    public void addFamily(String aliasId) {
        RetrofitUtils.getInstance().create(MainPageApi.class).addFamily_Together(aliasId, mDeviceItem.deviceSn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseCallback<ApiModel>() {
                    @Override
                    public void _onNext(ApiModel t) {
                        dismissDialog();
                        if (t.getErr_code() != 0) {
                            showToast(getString(R.string.toast_device_family_fail));
                        }
                        // Posted after a non-zero err_code as well as after success.
                        EventBus.getDefault().post(new AddFamiltResult(1));
                        finish();
                    }

                    @Override
                    public void _onError(String msg) {
                        dismissDialog();
                        showToast(getString(R.string.toast_device_family_fail));
                        finish();
                    }
                });
    }


    @Override
    protected void onResume() {
        // The scanner view gets no lifecycle calls of its own; onResume and onPause forward them.
        mScannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mScannerView.onPause();
        super.onPause();
    }

    @Override
    public void onClick(View view) {

    }


}
