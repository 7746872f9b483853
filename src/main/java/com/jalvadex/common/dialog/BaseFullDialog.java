package com.jalvadex.common.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A full-screen dialog, made with its Builder.
 */
public class BaseFullDialog extends Dialog {
    public BaseFullDialog(Context context) {
        // The theme makes the dialog fill the screen with no action bar.
        super(context, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
    }

    public static class Builder {
    }
}
