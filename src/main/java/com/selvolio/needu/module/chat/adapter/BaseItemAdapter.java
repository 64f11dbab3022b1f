package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.List;

/**
 * ListView adapter whose rows are ItemViewHolders kept in the row view's tag. getItemViewType
 * indexes getAllLayoutIds, and createViewHolder builds the holder for a new row.
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;

    /**
     * The list is kept by reference, so a list of a subtype of T may be handed in.
     */
    @SuppressWarnings("unchecked")
    public BaseItemAdapter(Context context, List<? extends T> items) {
        this.context = context;
        this.items = (List<T>) items;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<? extends T> items) {
        this.items = (List<T>) items;
    }

    /**
     * Takes the new list and redraws every row.
     */
    @SuppressWarnings("unchecked")
    public void updateItems(List<? extends T> items) {
        this.items = (List<T>) items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return getAllLayoutIds().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ItemViewHolder)) {
            holder = createViewHolder(position, getItemViewType(position), parent);
            convertView = holder.getItemView();
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.bindData(context, items, position);
        bindViewHolder(holder, position);
        return convertView;
    }

    /**
     * One layout per view type.
     */
    protected abstract int[] getAllLayoutIds();

    protected abstract ItemViewHolder createViewHolder(int position, int viewType, ViewGroup parent);

    /**
     * Called after the holder has bound its row.
     */
    public void bindViewHolder(ItemViewHolder holder, int position) {
    }

    public static abstract class ItemViewHolder<T> {

        private View itemView;

        public ItemViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public View getItemView() {
            return itemView;
        }

        protected Context getContext() {
            return itemView.getContext();
        }

        public abstract void bindData(Context context, List<T> items, int position);
    }
}
