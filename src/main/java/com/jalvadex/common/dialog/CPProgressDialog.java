/*
 * An indeterminate spinner dialog that a touch outside it does not close.
 */
package com.jalvadex.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's loading dialog.
 */
public class CPProgressDialog extends ProgressDialog {
    public CPProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
    }
}
