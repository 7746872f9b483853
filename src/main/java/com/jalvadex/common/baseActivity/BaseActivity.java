/*
 * Keeps at most one progress dialog and one toast per activity, each created on first use and
 * reused afterwards, so repeated calls change the text instead of stacking new ones. onDestroy
 * dismisses the dialog before the activity goes away.
 */
package com.jalvadex.common.baseActivity;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalvadex.common.R;
import com.jalvadex.common.dialog.CPProgressDialog;

/**
 * Base activity with one progress dialog and one reused toast.
 */
public class BaseActivity extends FragmentActivity {
    private CPProgressDialog mDialog;
    private Toast mToast;

    /**
     * Shows the progress dialog, with the loading text when msg is empty.
     */
    public void showDialog(String msg) {
        if (mDialog == null) {
            mDialog = new CPProgressDialog(this);
            // Back cannot close it; only dismissDialog does.
            mDialog.setCancelable(false);
        }
        // This also updates the message of a dialog that is already showing.
        mDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.mj_loading) : msg);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        // Null or empty messages are ignored. A reused toast gets the new text in place of the
        // old.
        if (!TextUtils.isEmpty(msg)) {
            if (mToast == null) {
                mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(msg);
            }
            mToast.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to the finished
        // activity's window.
        dismissDialog();
        super.onDestroy();
    }
}
