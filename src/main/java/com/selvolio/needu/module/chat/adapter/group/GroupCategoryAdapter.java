/*
 * Shows group categories as an icon with a name, holding a list that may be null until
 * setCategories supplies one. Rows cache their image and text views in a static holder stored in
 * the row tag. Each bind reloads the icon with a transparent placeholder and sets the name again.
 */
package com.selvolio.needu.module.chat.adapter.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.GroupCategoryInfoNew;

import java.util.List;

/**
 * 群组分类适配器
 */
public class GroupCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<GroupCategoryInfoNew> categories;
    private LayoutInflater inflater;

    public GroupCategoryAdapter(Context context) {
        // Starts with no data; getCount reports 0 until setCategories is called.
        this(context, null);
    }

    public GroupCategoryAdapter(Context context, List<GroupCategoryInfoNew> categories) {
        this.context = context;
        this.categories = categories;

        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories == null ? null : categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupCategoryInfoNew categoryInfo = this.categories.get(position);

        View view;
        GroupCategoryViewHolder holder;
        if (convertView == null) {

            // Inflating against the parent with attachToRoot false resolves the item's root layout
            // params from the parent without adding the row to it; the AdapterView adds the row
            // itself.
            view = inflater.inflate(R.layout.item_groupcategory, parent, false);
            holder = new GroupCategoryViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.group_category_img);
            holder.nameView = (TextView) view.findViewById(R.id.group_category_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GroupCategoryViewHolder) convertView.getTag();
        }

        ImageLoader.displayImageWithPlaceholder(holder.iconView, categoryInfo.getIcon_url(), android.R.color.transparent);
        holder.nameView.setText(categoryInfo.getName());


        return view;
    }

    /**
     * Swaps the list reference and redraws at once; passing null empties the list.
     */
    public void setCategories(List<GroupCategoryInfoNew> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    /**
     * Being static and nested, the holder keeps no reference to an adapter instance.
     */
    final static class GroupCategoryViewHolder {
        private ImageView iconView;
        private TextView nameView;
    }
}
