/*
 * Fills a list with one row per member, each showing the member's nickname. A row's unbind button
 * passes that member's alias id and fingerprint to the listener given at construction. refresh
 * swaps in the given list by reference and asks the view to redraw.
 */
package com.jalvadex.devicesetting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvadex.common.network.bean.FridentsBean;
import com.jalvadex.devicesetting.R;

import java.util.List;

/**
 * The members sharing a camera, each with an unbind button.
 */
public class Togetherlook_adapter extends BaseAdapter {
    private final Context mContext;
    private List<FridentsBean> mList;
    private final UnBundListener mUnBundListener;

    public interface UnBundListener {
        void unBund(String aliasId, String fingerprint);
    }

    public Togetherlook_adapter(Context context, List<FridentsBean> list, UnBundListener unBundListener) {
        mContext = context;
        mList = list;
        mUnBundListener = unBundListener;
    }

    public void refresh(List<FridentsBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused convertView keeps its old text and listener, so every call must set both again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_together_look, parent, false);
        }
        final FridentsBean member = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_nickname)).setText(member.nickname);
        // The lambda captures this position's member, so a recycled row reports the member it now
        // shows.
        convertView.findViewById(R.id.tv_unbind).setOnClickListener(
                v -> mUnBundListener.unBund(member.aliasId, member.fingerprint));
        return convertView;
    }
}
