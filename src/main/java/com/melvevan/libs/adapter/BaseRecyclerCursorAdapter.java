package com.melvevan.libs.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 使用方式举例：
 * <pre>
 * // 1.继承：
 * private static class MyAdapter extends BaseRecyclerCursorAdapter {
 *   MyAdapter(Context context) {
 *     super(context);
 *   }
 *   @Override
 *   protected ItemHolder createViewHolder(View view, int viewType) {
 *     return new MyHolder(view);
 *   }
 *   @Override
 *   protected int[] getLayoutIds() {
 *     return new int[] { R.layout.item_cur_layout };
 *   }
 *   public static class MyHolder extends ItemHolder {
 *     ...
 *     @Override
 *     public void bindData(int position) {
 *       ...
 *       Cursor cursor = getCursorAt(position);
 *       if(cursor != null){
 *         ...
 *       }
 *       ...
 *     }
 *   }
 * }
 *
 * // 2.new的时候注意不用传cursor：
 * myAdapter = new MyAdapter(getContext());
 *
 * // 3.通过 swapCursor() 装填数据,并刷新
 * myAdapter.swapCursor(cursor);
 *
 * // 4.关闭：swapCursor(null) 会关闭原来的 cursor
 * myAdapter.swapCursor(null);
 * </pre>
 */
public abstract class BaseRecyclerCursorAdapter extends RecyclerView.Adapter {

    private Context context;
    private Cursor cursor;

    public BaseRecyclerCursorAdapter(Context context){
        this.context = context;
    }

    protected Context getContext(){
        return this.context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType indexes getLayoutIds(), so every view type must lie in 0..length-1. The default
        // type 0 picks the first layout. Inflating without a parent drops the root's XML layout
        // params, so the next line sets full width and wrap height.
        View contentView = LayoutInflater.from(getContext()).inflate(getLayoutIds()[viewType], null, false);
        contentView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return createViewHolder(contentView,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemHolder) holder).bindData(position);
    }

    @Override
    public int getItemCount() {
        // With no cursor set, the list is empty.
        return cursor != null ? cursor.getCount() : 0;
    }

    protected abstract ItemHolder createViewHolder(View contentView, int viewType);

    protected abstract int[] getLayoutIds();

    /**
     * Moves the one shared cursor and returns it, so read it before the next call repositions it.
     * A closed cursor is returned unmoved, and null is returned while none is set.
     */
    public Cursor getCursorAt(int position) {
        if ((cursor != null) && !cursor.isClosed()) {
            cursor.moveToPosition(position);
        }
        return cursor;
    }

    /**
     * Passing the current cursor again does nothing, so it is not closed while still in use.
     * Otherwise the old cursor is closed, and null empties the list.
     */
    public void swapCursor(Cursor cursor) {
        if (this.cursor == cursor) {
            return;
        }
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    public Cursor getCursor() {
        return cursor;
    }


    /**
     * Views are bound with ButterKnife on construction.
     */
    public static abstract class ItemHolder extends RecyclerView.ViewHolder{

        private View rootView;

        public ItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this,itemView);
        }

        public View getRootView(){
            return rootView;
        }

        public abstract void bindData(int position);
    }

}
