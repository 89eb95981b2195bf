/*
 * Fills one houtai_item cell for each Info in the list, showing its icon and name. The list is
 * held by reference, so count and contents follow the caller's list.
 */
package com.zalrofen.ultimatebatterysaverhd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * One cell a running app: its icon and name.
 */
public class HouTaiProgressAdapter extends BaseAdapter {
    private Activity activity;
    private List<Info> list;

    public HouTaiProgressAdapter(Activity activity, List<Info> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, and inflation runs only when none is passed in.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.houtai_item, parent, false);
        }
        // Both views are set on every call, so a reused cell never keeps the previous entry's icon
        // or name.
        Info info = list.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(info.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getName());
        return convertView;
    }
}
