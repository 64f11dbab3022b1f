/*
 * Base for ListView adapters over a list of T that recycle views through holders stored as view
 * tags. getView inflates getLayoutId(type) only when no recycled view is given, creates the holder
 * through getNewHolder and stores it in the view's tag. A recycled view reuses its tagged holder.
 * Either way, setItemData(position) fills the holder. getViewTypeCount is the length of
 * getAllLayoutIds, so every type returned by getItemViewType must index that array.
 */
package com.selvolio.needu.module.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.List;

public abstract class BaseSmartAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;

    public BaseSmartAdapter(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return getData() == null ? 0 : getData().size();
    }

    @Override
    public T getItem(int position) {
        return getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay attached to an item when the data
        // changes.
        return position;
    }

    public void setData(List<T> data) {
        this.list = data;
        this.notifyDataSetChanged();
    }

    public List<T> getData() {
        return list;
    }

    @Override
    public int getViewTypeCount() {
        return getAllLayoutIds().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ItemHolder h;
        if (convertView == null) {
            int type = getItemViewType(position);
            // Inflating with no parent means the layout params on the XML root are not applied.
            v = LayoutInflater.from(getContext()).inflate(getLayoutId(type), null);
            h = getNewHolder(v, type);
            v.setTag(h);
        } else {
            v = convertView;
            // A recycled view must still carry the holder that was set when the view was first
            // created.
            h = (ItemHolder) v.getTag();
        }
        h.setItemData(position);
        return v;
    }

    protected int getLayoutId(int type) {
        return getAllLayoutIds()[type];
    }

    protected abstract int[] getAllLayoutIds();

    public static abstract class ItemHolder {
        protected ItemHolder() {
        }

        public abstract void setItemData(int position);
    }

    protected abstract ItemHolder getNewHolder(View v, int type);

    /**
     * This class is non-static, so holders can call the adapter's getItem directly.
     */
    public abstract class BaseItemHolder extends ItemHolder {

        private View v;

        public BaseItemHolder(View view) {
            this.v = view;
            ButterKnife.bind(this, v);
        }

        public View getRootView() {
            return v;
        }
    }
}
