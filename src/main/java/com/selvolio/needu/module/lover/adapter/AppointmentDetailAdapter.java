/*
 * Binds a list of strings to non-clickable rows, each showing either a remote image or
 * HTML-formatted text. An entry that starts with an http or https scheme is loaded into the row's
 * image view. Any other entry is rendered as HTML in the row's text view, and each row keeps only
 * one of the two views visible.
 */
package com.selvolio.needu.module.lover.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;

import java.util.List;

public class AppointmentDetailAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports 0, so getView is never asked to bind a row from a null
     * list.
     */
    private List<String> items;
    private Context context;
    private LayoutInflater inflater;

    public AppointmentDetailAdapter(Context context, List<String> list) {
        this.context = context;
        this.items = list;
        // Built once from the constructor's context and reused for every row that has to be
        // inflated.
        this.inflater = LayoutInflater.from(this.context);

    }

    /**
     * Swaps in the new list reference, which may be null, and asks the attached list to redraw
     * every row.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each inflated row keeps its looked-up child views in a holder stored as the view tag, so
        // recycled rows skip findViewById.
        AppointmentViewHolder holder;
        if (convertView == null) {
            holder = new AppointmentViewHolder();
            // Inflating with a null parent means the parent's layout params are not applied to the
            // row's root view.
            convertView = inflater.inflate(R.layout.teatgtdetail_list_item,
                    null);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.appointment_detail_img);
            holder.text = (TextView) convertView.findViewById(R.id.appointment_detail_txt);
            convertView.setTag(holder);
        } else {
            holder = (AppointmentViewHolder) convertView.getTag();
        }

        // Entries starting with http(s) are images, anything else is HTML text
        String url = items.get(position).trim();
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // Both visibilities are set on every bind because a recycled row may last have
                // shown the other kind of entry.
                holder.image.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.GONE);
                ImageLoader.displayImageWithPlaceholder(holder.image, url,
                        R.drawable.default_srcnull);
            } else {
                holder.text.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.text.setText(Html.fromHtml(url));
            }
        } else {
            // An empty entry clears the text so that a recycled row does not keep the previous
            // row's content.
            holder.text.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            holder.text.setText("");
        }

        return convertView;
    }

    /**
     * Every row reports disabled, so rows cannot be selected or clicked.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    class AppointmentViewHolder {
        ImageView image;
        TextView text;
    }

}
