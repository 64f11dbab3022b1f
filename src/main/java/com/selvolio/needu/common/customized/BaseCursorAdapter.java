/*
 * Base CursorAdapter that supports several row layouts: subclasses supply the layout array, the
 * view type of each row and a ViewHolder factory. When a row view is first built, newView inflates
 * the layout at the row's type index and stores a holder in the view's tag. bindView later takes
 * that holder back out and hands it the cursor, already moved to the row.
 */
package com.selvolio.needu.common.customized;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import butterknife.ButterKnife;

/**
 * <pre>
 * 描述: 封装支持多种样式自定义的CursorAdapter
 */
public abstract class BaseCursorAdapter<T> extends CursorAdapter {

    private Context context;

    public BaseCursorAdapter(Context context) {
        // Starts with no cursor and with the observer flag set; rows appear once a cursor is
        // swapped in.
        this(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
    }

    public BaseCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        // A null cursor reports zero rows instead of failing.
        return getCursor() == null ? 0 : getCursor().getCount();
    }

    /**
     * 获取Item的类型
     */
    @Override
    public abstract int getItemViewType(int position);

    /**
     * 获取Item的选项
     */
    @Override
    public abstract T getItem(int position);

    /**
     * Item的布局资源
     */
    abstract protected int[] getItemLayouts();

    /**
     * 创建ViewHolder
     */
    abstract protected ViewHolder createViewHolder(int position, View itemView);

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The view type is used as an index into getItemLayouts, so every type must lie from 0 to
        // length minus one.
        View itemView = inflateItem(getItemViewType(cursor.getPosition()));
        // The first argument passed is the view type, not the row position.
        ViewHolder h = createViewHolder(getItemViewType(cursor.getPosition()), itemView);
        // The tag carries the holder so that bindView can reuse it for recycled views.
        itemView.setTag(h);
        return itemView;
    }

    protected View inflateItem(int viewType) {
        return LayoutInflater.from(getContext()).inflate(getItemLayouts()[viewType], null, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder h = (ViewHolder) view.getTag();
        h.bindCursor(cursor);
    }

    @Override
    public int getViewTypeCount() {
        // One view type per layout, matching the index rule in newView.
        return getItemLayouts().length;
    }

    public static abstract class ViewHolder {
        private View view;

        public ViewHolder(View view) {
            this.view = view;
            // ButterKnife fills the subclass's annotated view fields from the row view as soon as
            // the holder is built.
            ButterKnife.bind(this, view);
        }

        protected View getView() {
            return view;
        }

        /**
         * 绑定数据源
         */
        public abstract void bindCursor(Cursor cursor);
    }
}
