/*
 * Lists camera names in a single-choice ListView with the given position checked, and reports each
 * tapped position to the listener. That position indexes the cameras list passed to create. A tap
 * does not dismiss the dialog, so closing it is up to the listener or the user.
 */
package com.jalvadex.common.dialog.alerts;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvadex.common.R;

import java.util.List;

/**
 * Picks one camera of a list; the chosen position goes to the listener.
 */
public class CommonDialogCameraSelect extends DialogFragment {
    private List<String> mCameras;
    private int mSelected;
    private OnItemSetingClickListener mListener;

    public interface OnItemSetingClickListener {
        void onItemSetingClickListener(int position);
    }

    /**
     * selected is a position in cameras. For example, 2 checks the third row when the list is
     * shown.
     */
    public static CommonDialogCameraSelect create(List<String> cameras, int selected) {
        CommonDialogCameraSelect dialog = new CommonDialogCameraSelect();
        dialog.mCameras = cameras;
        dialog.mSelected = selected;
        return dialog;
    }

    /**
     * Read at tap time, so it may be set before or after the dialog is shown. If it is left null,
     * taps only move the check.
     */
    public void setOnItemSetingClickListener(OnItemSetingClickListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.dialog_camera_select, container, false);
        // In single-choice mode the ListView itself moves the check to the tapped row and unchecks
        // the previous one.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, mCameras));
        listView.setItemChecked(mSelected, true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                mListener.onItemSetingClickListener(position);
            }
        });
        return listView;
    }
}
