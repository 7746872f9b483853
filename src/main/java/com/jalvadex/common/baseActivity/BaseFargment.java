/*
 * Base support-library Fragment that gives subclasses a reusable toast, a progress dialog and a
 * language refresh. onCreate must run before any dialog helper, because it creates the first
 * dialog and sets mContext to the host activity. The two short showDialog overloads replace an
 * empty message with the loading string and then call the three-argument form. That form dismisses
 * whatever is showing and builds a fresh dialog before showing it. Showing the fragment again
 * reapplies the stored language, and onDestroy closes any visible dialog.
 */
package com.jalvadex.common.baseActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvadex.common.R;
import com.jalvadex.common.content.Content;
import com.jalvadex.common.content.RunningContext;
import com.jalvadex.common.dialog.CPProgressDialog;
import com.jalvadex.common.utils.ADSharedPreferences;

import java.util.Locale;

public class BaseFargment extends Fragment{
    /**
     * Replaced by a new instance on each three-argument showDialog call, so only the latest dialog
     * is tracked.
     */
    private CPProgressDialog mDialog;
    public Context mContext;
    static private boolean isUploaded = false;
    /**
     * Kept between calls so a new message replaces the text of one toast instead of stacking
     * several.
     */
    private Toast mToast;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Returns a plain TextView with a fixed string resource; no layout is inflated here.
        TextView textView = new TextView(getActivity());
        textView.setText(R.string.hello_blank_fragment);

        if (RunningContext.getLoginTelInfo() == null) {
            RunningContext.getLoginTelInfo();
        }

        return textView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First dialog is built from the activity; showDialog later swaps it for one built from
        // mContext.
        mDialog = new CPProgressDialog(getActivity());
        mContext = getActivity();
    }

    public void showToast(String msg) {
        // A null or empty message shows nothing at all.
        if (!TextUtils.isEmpty(msg)) {
            if (mToast == null) {
                mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(msg);
            }
            mToast.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * fragment view显示变化的时候回掉
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the language only when the fragment becomes visible, not when it is hidden.
        if (hidden == false) {
            getChangeLanguge();
        }

    }
    /**
     * 切换语言
     */
    private void getChangeLanguge() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Language code from preferences, 1 when unset. Codes 0 and 1 give English, 2 simplified
        // Chinese and 3 Japan. Any other value, for example 5, leaves the current locale in place,
        // but the configuration is still written back.
        int language = (int) ADSharedPreferences.get(mContext,Content.LANGUAGE_TYPE_T,1);
        if( language == 0){
            config.locale = Locale.ENGLISH;
        }else if( language == 2) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if( language == 1) {
            config.locale = Locale.ENGLISH;
        } else if( language == 3) {
            config.locale = Locale.JAPAN;
        }
        // Writes the changed locale into the fragment's resources so later string lookups use it.
        getResources().updateConfiguration(config, dm);
    }

    /**
     * 显示dialog
     *
     * @param msg              提示文字内容
     * @param isCancelable     是否允许手机返回键取消dialog
     * @param cancelListener   dialog取消监听
     */
    public void showDialog(String msg, boolean isCancelable, DialogInterface.OnCancelListener cancelListener) {
        // Closing the current dialog first keeps at most one dialog on screen.
        dismissDialog();
        if (!mDialog.isShowing()) {
            mDialog = new CPProgressDialog(mContext);
        }
        // Called directly, this form shows an empty message for null or empty text; it does not
        // fall back to the loading string.
        if (!TextUtils.isEmpty(msg)) {
            mDialog.setMessage(msg);
        } else {
            mDialog.setMessage("");
        }
        mDialog.setCancelable(isCancelable);
        mDialog.setOnCancelListener(cancelListener);
        mDialog.show();
    }

    /**
     * 显示dialog
     *
     * @param msg           dialog提示文字内容
     */
    public void showDialog(String msg) {
        // Not cancelable by the back key; an empty message becomes the loading string resource.
        if (TextUtils.isEmpty(msg))
            showDialog(mContext.getResources().getString(R.string.mj_loading),false,null);
        else
            showDialog(msg,false,null);
    }

    /**
     * 显示dialog
     *
     * @param msg               dialog提示文字内容
     * @param cancelListener    dialog返回键取消监听
     */
    public void showDialog(String msg, DialogInterface.OnCancelListener cancelListener) {
        // Same fallback as the one-argument form, but the back key may cancel, and the listener is
        // told.
        if (TextUtils.isEmpty(msg))
            showDialog(mContext.getResources().getString(R.string.mj_loading), true, cancelListener);
        else
            showDialog(msg, true, cancelListener);
    }

    /**
     * 取消dialog
     */
    public void dismissDialog() {
        // The null check covers calls made before onCreate has created the dialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so no dialog stays on screen once the fragment is
        // destroyed.
        dismissDialog();
        super.onDestroy();
    }
}
