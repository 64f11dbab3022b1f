/*
 * Base for RecyclerView adapters that hold a list of T and inflate item layouts from an array that
 * the subclass supplies. onCreateViewHolder goes through createHolder, which inflates
 * getLayoutIds()[viewType], sets the item width and asks the subclass for a BaseHolder. Binding
 * goes through the payload overload. It tags the item view with its position and hands the
 * payloads to BaseHolder.bind, where an empty list triggers bindData and a non-empty one triggers
 * bindPartial. A null list counts as zero items.
 */
package com.selvolio.needu.module.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.util.List;

/**
 * @param <T> 适配器要绑定的数据类型
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    protected List<T> data;
    /**
     * When true, items are inflated with WRAP_CONTENT width; otherwise they use MATCH_PARENT. The
     * height is WRAP_CONTENT in both cases.
     */
    private boolean wrapContent = false;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public BaseRecyclerAdapter(Context context, boolean wrapContent) {
        this.context = context;
        this.wrapContent = wrapContent;
    }

    protected Context getContext() {
        return this.context;
    }

    public List<T> getData() {
        return this.data;
    }

    public void setData(List<T> data) {
        this.data = data;
        // The list is kept by reference, so later changes made to it need another notify call.
        this.notifyDataSetChanged();
    }

    /**
     * 据position获取List中的一个元素
     */
    protected T getItem(int position) {
        // This throws if data is null or the position is out of range; getItemCount keeps
        // RecyclerView within the list size.
        return getData().get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * viewType indexes getLayoutIds(), so getItemViewType must stay within 0..length-1. Any
     * exception is printed and rethrown.
     */
    public BaseHolder createHolder(ViewGroup parent, int viewType){
        BaseHolder h = null;
        try {
            // Inflating with no parent drops the XML root's layout params, which is why explicit
            // RecyclerView params are set on the next line.
            View v = LayoutInflater.from(getContext()).inflate(getLayoutIds()[viewType], null, false);
            v.setLayoutParams(new RecyclerView.LayoutParams(wrapContent? ViewGroup.LayoutParams.WRAP_CONTENT: ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            h = newHolder(v, viewType);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return h;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Any exception while binding is printed and rethrown.
        try {
            // The superclass version calls the two-argument overload, which does nothing here.
            super.onBindViewHolder(holder, position, payloads);
            // Stores the bound position as the item view's tag, so the position can be read back
            // from the view later.
            holder.itemView.setTag(position);
            ((BaseHolder) holder).bind(position, payloads);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }


    @Override
    public int getItemViewType(int position) {
        // This always returns 0, so only the first layout id is used unless a subclass overrides
        // it.
        return 0;
    }

    @Override
    public int getItemCount() {
        return getData() == null ? 0 : getData().size();
    }

    /**
     * 返回当前适配器的所有布局资源数组
     */
    protected abstract int[] getLayoutIds();


    /**
     * 创建新的holder持有者对象
     */
    protected abstract BaseHolder newHolder(View v, int viewType);


    public void reset(){

    }

    /**
     * 当前适配器的视图持有者
     */
    public static abstract class BaseHolder extends RecyclerView.ViewHolder{

        private View v;

        public BaseHolder(View itemView) {
            super(itemView);
            this.v = itemView;
            // ButterKnife fills the subclass's annotated fields from the item view here, so they
            // are set before any bind call.
            ButterKnife.bind(this, itemView);
        }

        public View getRootView() {
            return v;
        }

        /**
         * An empty payload list means a full rebind. Otherwise bindPartial receives the payloads,
         * and it falls back to bindData unless a subclass overrides it.
         */
        public void bind(int position, @NonNull List payloads){

            if (payloads.isEmpty()){
                bindData(position);
            }else{
                bindPartial(position, payloads);
            }
        }

        public abstract void bindData(int position);

        public void bindPartial(int position, @NonNull List payloads){
            bindData(position);
        }
    }
}
