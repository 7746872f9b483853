/*
 * Shows who a device is shared with, lets the user add a sharer by scanning a QR code, and lets
 * the user remove one. initView reads the DeviceItem extra and loads the sharer list from the
 * server by the device's deviceSn. A scan comes back as an AddFamiltResult event carrying the raw
 * text. analysis parses that text, registers the user on the device through an ECDeviceApi session
 * off the main thread, then addFamily reports it to the server, and a successful report reloads
 * the list. Removing asks for confirmation, deletes on the server first, and only then drops the
 * local row and removes the user from the device. A loading dialog is shown at the start of each
 * chain and is dismissed by whichever step ends that chain.
 */
package com.jalvadex.devicesetting.together;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.baseActivity.MyBaseActivity;
import com.jalvadex.common.content.RunningContext;
import com.jalvadex.common.dialog.BaseFullDialog;
import com.jalvadex.common.dialog.CommonDialogRed;
import com.jalvadex.common.netapi.ApiModel;
import com.jalvadex.common.netapi.MainPageApi;
import com.jalvadex.common.network.RetrofitUtils;
import com.jalvadex.common.network.bean.AddFamiltResult;
import com.jalvadex.common.network.bean.DeviceItem;
import com.jalvadex.common.network.bean.FridentsBean;
import com.jalvadex.common.network.interceptors.BaseCallback;
import com.jalvadex.common.utils.ECDeviceApiHelpUitls;
import com.jalvadex.common.utils.FindView;
import com.jalvadex.devicesetting.R;
import com.jalvadex.devicesetting.adapter.Togetherlook_adapter;
import com.jalvadex.devicesetting.together.qrcode.ScanActivity;
import com.jalvadex.ec.device.DeviceUserInfo;
import com.jalvadex.ec.device.ECDeviceApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class Together_look extends MyBaseActivity implements View.OnClickListener, Togetherlook_adapter.UnBundListener {
    /**
     * View references filled by doViewUI; they stay null until initView has run.
     */
    LinearLayout twoCordLinearlayout;
    TextView addFamilyNumber;
    ListView framilyList;
    RelativeLayout emptyView;
    ImageView ivClickBack;
    TextView tvTitle;
    /**
     * Current sharer rows: replaced by each successful load in initData and trimmed in place by
     * deleted; the adapter is refreshed with it after every change.
     */
    private List<FridentsBean> list;
    private Togetherlook_adapter mTogetherlook_adapter;
    /**
     * Shared device API taken from PTCApplication; the add flow opens and closes a session on it
     * around each user change.
     */
    ECDeviceApi mECDeviceApi;
    /**
     * Device being shared, read from the "DeviceItem" intent extra; its deviceSn keys every server
     * and device call, and it is passed on to ScanActivity.
     */
    private DeviceItem mDeviceItem;
    /**
     * Holds the last parsed scan payload; it is written on the io thread inside analysis.
     */
    private JSONObject jsonObject;
    /**
     * Kept in a field so the dialog's own button handlers can dismiss it.
     */
    CommonDialogRed mInformationNotice = null;
    private BaseFullDialog.Builder builder;
    private BaseFullDialog mBaseFullDialog;

    /**
     * Binds every view by id; initView calls it first because all later setup touches these views.
     */
    private void doViewUI() {
        twoCordLinearlayout = (LinearLayout) FindView.getView(this, R.id.two_cord_linearlayout);
        addFamilyNumber = (TextView) FindView.getView(this, R.id.add_family_number);
        framilyList = (ListView) FindView.getView(this, R.id.framily_list);
        emptyView = (RelativeLayout) FindView.getView(this, R.id.empty_view);
        ivClickBack = (ImageView) FindView.getView(this, R.id.iv_click_back);
        tvTitle = (TextView) FindView.getView(this, R.id.tv_title);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_together_look;
    }

    @Override
    protected void initView() {
        doViewUI();
        // The intent must carry this extra, since initData reads mDeviceItem.deviceSn straight
        // away.
        mDeviceItem = (DeviceItem) getIntent().getSerializableExtra("DeviceItem");
        mECDeviceApi = PTCApplication.deviceApi;
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.key_device_share_camera_pgtitle));
        ivClickBack.setOnClickListener(this);
        initviews();
    }

    private void initviews() {
        twoCordLinearlayout.setOnClickListener(this);
        list = new ArrayList<>();
        // The activity is passed as the UnBundListener, so unbind taps on a row arrive in unBund.
        mTogetherlook_adapter = new Togetherlook_adapter(this, list, this);
        framilyList.setAdapter(mTogetherlook_adapter);
        showDialog("");
        // false suppresses the success toast on the first load; the reload after an add passes
        // true.
        initData(false);
    }


    /**
     * Fetches the sharers for this device. On err_code 0 it replaces list with the result,
     * refreshes the adapter and updates the count text, and it toasts only when type is true. A
     * non-zero err_code keeps the old rows but still dismisses the dialog. A request error
     * dismisses the dialog and toasts the server message.
     */
    private void initData(boolean type) {
        RetrofitUtils.getInstance().create(MainPageApi.class).checkLookTogether(mDeviceItem.deviceSn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseCallback<ApiModel<List<FridentsBean>>>() {
                    @Override
                    public void _onNext(ApiModel<List<FridentsBean>> t) {
                        if (t.getErr_code() == 0) {
                            list = t.getResult();
                            mTogetherlook_adapter.refresh(list);
                            // Count label built from the row count, e.g. 3 results give "3 "
                            // followed by the member string.
                            String format =list.size() + " " + getResources().getString(R.string.key_device_family_member);
                            addFamilyNumber.setText(format);
                            if (type)
                                showToast(getString(R.string.key_device_family_member));
                        }
                        dismissDialog();
                    }

                    @Override
                    public void _onError(String msg) {
                        dismissDialog();
                        showToast(msg);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the QR row and the back arrow are wired to this listener.
        if (i == R.id.two_cord_linearlayout) {
            doTwoCord();

        } else if (i == R.id.iv_click_back) {
            finish();

        }
    }

    /**
     * 检查摄像头是否可用
     */
    public static boolean isCameraUseable() {
        // Opens the default camera and writes its own parameters back to it. Any exception from
        // open or from the parameter calls marks the camera unusable, so the result reflects a
        // real attempt to take the camera, not a permission lookup.
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        // The camera is released whenever open succeeded, so the scanner can take it afterwards.
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    /**
     * 二维码
     */
    private void doTwoCord() {
        // If the probe fails, the camera-permission toast is shown and the scanner is not started.
        if (!isCameraUseable()) {
            showToast(mContext.getResources().getString(R.string.toast_android_permissions_on_camera));
            return;
        }
        startActivity(new Intent(this, ScanActivity.class).putExtra("DeviceItem", mDeviceItem));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(AddFamiltResult msg) {
        // Only type 1 is handled; ScanActivity posts type 1 with the raw scanned text in aliasId,
        // which is why that field is parsed as JSON here.
        switch (msg.type) {
            case 1:
                analysis(msg.aliasId);
                break;
        }

    }

    /**
     * The map runs on an io thread so the JSON parse and the device calls stay off the main
     * thread. From the payload, "token" becomes the server alias, "aliasId" the device user name,
     * and "fingerprint" the user key. Any false result or error dismisses the dialog and toasts
     * failure; on true the dialog stays up for addFamily and initData to close.
     */
    private void analysis(String msg) {


        showDialog("");
        Observable.just(msg)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String message) {
                        try {
                            jsonObject = new JSONObject(message);
                            String aliasId = jsonObject.optString("token");
                            String aliasIdName = jsonObject.optString("aliasId");

                            String fingerprint = jsonObject.optString("fingerprint");
                            // optString returns an empty string when the key is absent.
                            if (aliasId.isEmpty()) {
                                return false;
                            }
                            if (fingerprint.isEmpty()) {
                                return false;
                            }
                            // The session is opened with the logged-in user's alias and device
                            // password before addUser.
                            mECDeviceApi.openSession(RunningContext.getLoginTelInfo().mUserInfo.aliasId, RunningContext.getLoginTelInfo().mUserInfo.devicePwd);
                            DeviceUserInfo mDeviceUserInfo_new = new DeviceUserInfo();

                            mDeviceUserInfo_new.fingerprintHex = fingerprint;
                            mDeviceUserInfo_new.name = aliasIdName;
                            mDeviceUserInfo_new.permissions = 13;

                            int st = mECDeviceApi.addUser(mDeviceItem.deviceSn, mDeviceUserInfo_new);
                            // The session is closed before the status is checked, so it is closed
                            // after addUser returns whatever the outcome.
                            mECDeviceApi.closeSession();
                            // Only statuses 0 and 5 continue; for example st = 3 returns false and
                            // the subscriber shows the failure toast.
                            if (st != 0 && st != 5)
                                return false;
                            // Subscribes to the server call from the io thread; its callbacks are
                            // still delivered on the main thread.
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
                        dismissDialog();
                        showToast(getString(R.string.toast_device_family_fail));
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!aBoolean) {
                            dismissDialog();
                            showToast(getString(R.string.toast_device_family_fail));
                        }
                    }
                });
    }

    /**
     * Records aliasId as a sharer of this device on the server. On err_code 0 it reloads with
     * initData(true), which dismisses the dialog and toasts; any other code or a request error
     * dismisses the dialog and toasts failure.
     */
    public void addFamily(String aliasId) {
        RetrofitUtils.getInstance().create(MainPageApi.class).addFamily_Together(aliasId, mDeviceItem.deviceSn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseCallback<ApiModel>() {
                    @Override
                    public void _onNext(ApiModel t) {
                        if (t.getErr_code() == 0) {
                            initData(true);
                        } else {
                            dismissDialog();
                            showToast(getString(R.string.toast_device_family_fail));
                        }
                    }

                    @Override
                    public void _onError(String msg) {
                        dismissDialog();
                        showToast(getString(R.string.toast_device_family_fail));

                    }
                });
    }

    @Override
    public void unBund(String aliasId, String fingerprint) {

        mInformationNotice = CommonDialogRed.create(mContext.getResources().getString(R.string.toast_device_share_guest_remove),
                view -> mInformationNotice.dismiss(),
                view -> {
                    deleted(aliasId, fingerprint);
                    mInformationNotice.dismiss();
                }, mContext.getResources().getString(R.string.key_device_family_unbind_no), mContext.getResources().getString(R.string.key_device_family_unbind_yes));
        mInformationNotice.show(getSupportFragmentManager(), mInformationNotice.getTag());

    }

    /**
     * The server deletion comes first. Only on err_code 0 are the matching rows dropped, the count
     * and adapter updated, and the user removed from the device by fingerprint inside a session. A
     * non-zero code leaves the list untouched and toasts failure.
     */
    private void deleted(String aliasId, String fingerprint) {
        showDialog("");
        RetrofitUtils.getInstance().create(MainPageApi.class).deletedFamily(aliasId, mDeviceItem.deviceSn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseCallback<ApiModel>() {
                    @Override
                    public void _onNext(ApiModel t) {
                        if (t.getErr_code() == 0) {
                            ECDeviceApiHelpUitls.openSession();
                            DeviceUserInfo userInfo = new DeviceUserInfo();
                            // Only fingerprintHex is set, so that is all removeUser is given to
                            // identify the user.
                            userInfo.fingerprintHex = fingerprint;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).aliasId == aliasId) {
                                    list.remove(i);
                                }
                            }
                            // The count is recomputed from the trimmed list, e.g. 3 rows minus 1
                            // gives "2 " followed by the member string.
                            String format =list.size() + " " + getResources().getString(R.string.key_device_family_member);
                            addFamilyNumber.setText(format);
                            mTogetherlook_adapter.refresh(list);
                            dismissDialog();
                            ECDeviceApiHelpUitls.removeUser(mDeviceItem, userInfo);
                            mECDeviceApi.closeSession();
                        } else {
                            dismissDialog();
                            showToast(getString(R.string.toast_device_family_fail));
                        }
                    }

                    @Override
                    public void _onError(String msg) {
                        dismissDialog();
                        showToast(msg);
                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Opens the scanner whenever camera permission is now held, whatever the requestCode.
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA)) {
            startActivity(new Intent(this, ScanActivity.class).putExtra("DeviceItem", mDeviceItem));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
