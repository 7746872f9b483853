/*
 * Asks a question with two buttons. create stores the message, button texts and listeners on a new
 * instance, and onCreateView puts them on the inflated views. Each click goes straight to the
 * caller's listener with the button view; nothing here dismisses the dialog, so a listener that
 * should close it must do so itself.
 */
package com.jalvadex.common.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvadex.common.R;

/**
 * A question with a no and a yes button.
 */
public class CommonDialogRed extends DialogFragment {
    private String mMessage;
    private String mNoText;
    private String mYesText;
    private View.OnClickListener mOnNo;
    private View.OnClickListener mOnYes;

    /**
     * Mind the parameter order: the no listener comes before the yes listener, and both button
     * texts come after them.
     */
    public static CommonDialogRed create(String message, View.OnClickListener onNo, View.OnClickListener onYes,
                                         String noText, String yesText) {
        CommonDialogRed dialog = new CommonDialogRed();
        dialog.mMessage = message;
        dialog.mOnNo = onNo;
        dialog.mOnYes = onYes;
        dialog.mNoText = noText;
        dialog.mYesText = yesText;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_red, container, false);
        ((TextView) view.findViewById(R.id.tv_message)).setText(mMessage);
        TextView no = view.findViewById(R.id.tv_no);
        TextView yes = view.findViewById(R.id.tv_yes);
        no.setText(mNoText);
        yes.setText(mYesText);
        // A null listener leaves that button with no click handling.
        no.setOnClickListener(mOnNo);
        yes.setOnClickListener(mOnYes);
        return view;
    }
}
