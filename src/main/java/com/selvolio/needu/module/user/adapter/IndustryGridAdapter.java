/*
 * Feeds a grid with industry names, showing at most six cells. Each cell is a gridview_item whose
 * text view shows the item's job name. When the list holds more than six entries, the sixth cell
 * reads "更多" instead of a name. getCount sets this cap, so getView is only asked for positions 0
 * to 5. A holder kept in each view's tag spares recycled cells the view lookup.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.user.model.IndustryInfo;

import java.util.List;

public class IndustryGridAdapter extends BaseAdapter {

    private List<IndustryInfo> industries;
    private Context context;

    public IndustryGridAdapter(Context context, List<IndustryInfo> jsonString) {
        this.context = context;
        this.industries = jsonString;
    }

    @Override
    public int getCount() {
        if (industries == null) {
            return 0;
        }
        // Example: ten industries give 6 cells, four give 4, and a null list gives 0.
        int contentCount = 6; // 最多显示6个
        if (industries.size() > 6) {
            contentCount = 6;
        } else {
            contentCount = industries.size();
        }
        return contentCount;
    }

    @Override
    public Object getItem(int i) {
        return industries == null ? null : industries.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final IndustryViewHolder holder;
        if (convertView == null) {
            holder = new IndustryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null, false);
            holder.jobNameView = (TextView) convertView.findViewById(R.id.gridview_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (IndustryViewHolder) convertView.getTag();
        }

        if (industries != null) {
            IndustryInfo info = industries.get(position);
            if (holder.jobNameView != null) {
                holder.jobNameView.setText(info.getJob_name());
                // Position 5 is the last cell shown, so when more items exist it becomes the "更多"
                // entry instead of the sixth name.
                if (industries.size() > 6 && position == 5) {
                    holder.jobNameView.setText("更多");
                }
            }
        }
        return convertView;
    }

    private class IndustryViewHolder {
        TextView jobNameView;
    }
}
