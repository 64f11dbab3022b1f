/*
 * Base list adapter that builds rows through view holders. getView inflates the layout that
 * getItemViewType and getLayoutIds choose, asks the subclass's createHolder for a holder and keeps
 * it in the view's tag. On every call it rebinds that holder to the requested position. Subclasses
 * supply the layouts and holders, and setItems swaps the list and redraws.
 */
package com.selvolio.needu.lib.emoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.List;

public abstract class EmoBaseAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected Context context;

    public EmoBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to a grid before setItems is
        // called.
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public T getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        if (convertView == null) {
            int type = getItemViewType(position);
            view = LayoutInflater.from(getContext()).inflate(getLayoutId(type), null);
            holder = createHolder(view, type);
            view.setTag(holder);
        } else {
            // A recycled view already carries its holder in the tag, so no view lookup is
            // repeated. Reuse relies on the widget passing back a view of the same type.
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.bind(position);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // The type count is the number of layouts, so getItemViewType must return an index into
        // getLayoutIds.
        return getLayoutIds().length;
    }

    protected int getLayoutId(int type) {
        return getLayoutIds()[type];
    }

    protected Context getContext() {
        return context;
    }

    protected abstract ViewHolder createHolder(View view, int type);

    protected abstract int[] getLayoutIds();

    protected abstract static class ViewHolder {
        public abstract void bind(int position);
    }

    protected abstract class BindingHolder extends ViewHolder {
        private View itemView;

        public BindingHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public View getItemView() {
            return itemView;
        }
    }
}
