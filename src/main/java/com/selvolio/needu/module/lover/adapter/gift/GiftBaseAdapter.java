/*
 * Abstract RecyclerView adapter for gift grids. It reports the fixed item count given at
 * construction, and binds each position by asking the subclass, through toDataIndex, for the
 * matching index in the shared data list. Every bound holder also receives the adapter-wide
 * selected flag.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import java.util.List;

public abstract class GiftBaseAdapter<T> extends RecyclerView.Adapter {

    private int itemCount;
    int offset;
    private boolean selected;
    private List<T> dataList;
    int sectionOffset;
    int footerCount;
    protected GiftPagerAdapter.GiftClickListener clickListener2;

    GiftBaseAdapter(int itemCount, int offset, List<T> dataList,boolean selected) {
        this.itemCount = itemCount;
        this.offset = offset;
        this.selected = selected;
        this.dataList = dataList;
    }

    void setClickListener(GiftPagerAdapter.GiftClickListener clickListener) {
        this.clickListener2 = clickListener;
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,int position) {
        // Casts without a check, so subclasses must create BindingHolder instances in
        // onCreateViewHolder.
        bindHolder((BindingHolder) holder,position);
    }

    public void bindHolder(@NonNull BindingHolder holder, int position) {
        holder.bindItem(dataList.get(toDataIndex(position)),selected);
    }

    /**
     * Must return an index inside dataList for every position below itemCount, or the get in
     * bindHolder throws.
     */
    abstract int toDataIndex(int position);

    abstract class BindingHolder extends RecyclerView.ViewHolder {
        BindingHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
        abstract void bindItem(T gift, boolean flag);
    }

    /**
     * Does not notify; the new flag reaches holders only when they are bound again.
     */
    void setSelected(boolean selected) {
        this.selected = selected;
    }

    void setSectionOffset(int sectionOffset) {
        this.sectionOffset = sectionOffset;
    }

    void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }

    @Override public int getItemCount() {
        return itemCount;
    }

    public void clearData(){
        // Empties the very list object passed to the constructor, because the field holds that
        // reference.
        dataList.clear();
        notifyDataSetChanged();
    }


}
