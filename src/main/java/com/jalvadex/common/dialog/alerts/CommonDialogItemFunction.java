package com.jalvadex.common.dialog.alerts;

import android.support.v4.app.DialogFragment;

/**
 * Dialog of the functions of one alert.
 */
public class CommonDialogItemFunction extends DialogFragment {
}
