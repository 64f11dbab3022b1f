/*
 * Shows a list of group categories, each row with an icon loaded from a URL and a name, and marks
 * one row as selected. The selected row's background is transparent and every other row gets the
 * btn_trwi_deep color. RecyclerView's onCreateViewHolder and onBindViewHolder hand off to
 * createItemViewHolder and bindViewHolder. Binding stores the row's position in the item view's
 * tag, and the holder's click listener reads that tag back to report the position to the
 * ItemClickListener. The category list and selectedPosition are shared state that is read at bind
 * time.
 */
package com.selvolio.needu.module.chat.adapter.group;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.GroupCategoryInfo;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.List;

public class GroupCategoryAdapter2 extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<GroupCategoryInfo> categories;
    private ItemClickListener itemClickListener;
    /**
     * Index of the highlighted row. An int field starts at 0, so the first row shows as selected
     * until setSelectedPosition changes it.
     */
    private int selectedPosition;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CategoryViewHolder
        // instances.
        bindViewHolder((CategoryViewHolder) holder, position);
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * categories may be null; getItemCount then reports zero rows.
     */
    public GroupCategoryAdapter2(Context context, List<GroupCategoryInfo> categories) {
        this.context = context;
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference and redraws every row, so any later change the caller
     * makes to that list shows up on the next bind.
     */
    public void setCategories(List<GroupCategoryInfo> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public CategoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_group_category_list, parent, false);
        return new CategoryViewHolder(view);
    }
    
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.img);
            nameView = (TextView) itemView.findViewById(R.id.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The tag is the position set in bindViewHolder, so the callback gets the
                        // index into categories as of this row's last bind.
                        itemClickListener.onItemClickCallback(v, (Integer) itemView.getTag());
                    }
                }
            });
        }
    }

    public void bindViewHolder(CategoryViewHolder holder, int position) {
        GroupCategoryInfo gcInfo = categories.get(position);
        ImageLoader.displayImage(holder.iconView, gcInfo.getIcon_url());
        holder.nameView.setText(gcInfo.getName());
        // Must be set on every bind because the holder's listener unboxes this tag as an Integer.
        holder.itemView.setTag(position);
        // Example: with selectedPosition 2, row 2 binds transparent and rows 0, 1 and 3 get
        // btn_trwi_deep.
        if (position == selectedPosition) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.btn_trwi_deep));
        }
    }

    /**
     * Only stores the index. Rows already on screen keep their old background until they are bound
     * again, for example after setCategories.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }
}
