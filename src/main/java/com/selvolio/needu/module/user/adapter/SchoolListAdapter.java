/*
 * Shows an array of strings as a list, one text row per entry, recycling row views through a
 * holder kept in each view's tag.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.user.ui.PersonVocation;

public class SchoolListAdapter extends BaseAdapter {
    private String[] items;
    private PersonVocation activity;

    /**
     * The context is cast to PersonVocation, so any other context throws ClassCastException here.
     */
    public SchoolListAdapter(Context context, String[] data) {
        this.items = data;
        this.activity = (PersonVocation) context;
    }

    @Override
    public int getCount() {
        // A null array yields an empty list instead of an exception.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchoolItemHolder holder;
        // Only a new row is inflated and has its label looked up; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            holder = new SchoolItemHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.schoollistview_item, null, false);
            holder.label = (TextView) convertView.findViewById(R.id.schoollistview_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (SchoolItemHolder) convertView.getTag();
        }
        holder.label.setText(items[position]);
        return convertView;
    }

    private class SchoolItemHolder {
        TextView label;
    }
}
