/*
 * Shows a short list of running gift series in a RecyclerView and sizes that view to one or two
 * 46dp rows as entries come and go. Callers find a series with indexOfSeries, then insert, move,
 * update or remove it. Every insert or removal recomputes the view's height from the list size,
 * and a removal that empties the list hides the view. A holder reports a dismissed gift through
 * onGiftDismissed, which removes the row and passes the series id to the registered listener.
 */
package com.selvolio.needu.module.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.chat.adapter.holder.GiftContinueViewHolder;
import com.selvolio.needu.module.chat.model.RoomSendGiftSeriesInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftContinueAdapter extends RecyclerView.Adapter implements GiftContinueViewHolder.GiftContinueListener{

    /**
     * Backing list owned by the adapter; it starts empty and each mutating method below sends the
     * matching notify call so the RecyclerView stays in step with it.
     */
    private List<RoomSendGiftSeriesInfo> seriesList;
    /**
     * Host view that the adapter scrolls, shows, hides and resizes; its layout params must be
     * RelativeLayout.LayoutParams or the casts in insertItem and removeItem throw
     * ClassCastException.
     */
    private RecyclerView recyclerView;
    private OnSeriesClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createGiftViewHolder is the only factory here and it always
        // builds a GiftContinueViewHolder.
        bindHolder((GiftContinueViewHolder)holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createGiftViewHolder(parent,viewType);
    }

    public interface OnSeriesClickListener{
        void onSeriesClick(String seriesId);
    }

    public GiftContinueAdapter(RecyclerView recyclerView) {
        this.seriesList = new ArrayList<>();
        this.recyclerView = recyclerView;
    }

    @NonNull
    public GiftContinueViewHolder createGiftViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GiftContinueViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gift_contimue,parent,false),this);
    }

    public void bindHolder(@NonNull GiftContinueViewHolder holder, int position ) {
        holder.bindGift(seriesList.get(position));
        // Every bind scrolls back to row 0, so the first row stays in view even when more series
        // exist than the two rows the view is sized for.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public int getItemCount() {
        return seriesList.size();
    }

    public  void insertItem(RoomSendGiftSeriesInfo series,int dex) {
        CcpLogHelper.debug("GiftContinueAdapter","dex):"+dex+",mList.size():"+seriesList.size());
        // An index past the end appends instead, e.g. dex 5 with 2 items adds at position 2 and
        // notifies position 2.
        if (dex <= seriesList.size()) {
            seriesList.add(dex, series);
            notifyItemInserted(dex);
        } else {
            seriesList.add(series);
            notifyItemInserted(seriesList.size() - 1);

        }
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.scrollToPosition(0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // Height caps at two rows: one item gives 46dp and any other count gives twice that, so a
        // third series scrolls inside the view.
        if (seriesList.size() != 1) {
            layoutParams.height = ViewUtils.dpToPx(recyclerView.getContext(), 46.0F) * 2;
        } else {
            layoutParams.height = ViewUtils.dpToPx(recyclerView.getContext(), 46.0F);
        }
    }

    public void moveItem(int fromIndex, int toIndex) {
        // Both indices must be below the size, otherwise nothing happens; toIndex is applied after
        // the removal, which is the same meaning notifyItemMoved uses.
        if (seriesList.size() > fromIndex && seriesList.size() > toIndex) {
            RoomSendGiftSeriesInfo item = seriesList.remove(fromIndex);
            seriesList.add(toIndex, item);
            notifyItemMoved(fromIndex, toIndex);
        }
    }

    public void removeItem(int index) {
        // An out-of-range index, such as the -1 a detached holder reports, skips the removal, but
        // the height and visibility below are still recomputed.
        if (index >= 0 && index < seriesList.size()) {
            seriesList.remove(index);
            notifyItemRemoved(index);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // Zero items hides the view, one item sets one row, more set two rows; only insertItem
        // makes the view visible again.
        switch (seriesList.size()) {
            case 0:
                recyclerView.setVisibility(View.GONE);
                break;
            case 1:
                layoutParams.height  = ViewUtils.dpToPx(recyclerView.getContext(), 46.0F);
                break;
            default:
                layoutParams.height = ViewUtils.dpToPx(recyclerView.getContext(), 46.0F) * 2;
                break;
        }

    }

    @Override
    public void onGiftDismissed(GiftContinueViewHolder holder) {
        // The row is removed before the listener runs, so the listener sees the list without it;
        // holder.reset runs only when a listener is set.
        removeItem(holder.getAdapterPosition());
        if (listener != null) {
            listener.onSeriesClick(holder.getSeriesId());
            holder.reset();
        }
    }

    /**
     * Linear scan with TextUtils.equals, so a null id matches a series whose id is null; returns
     * the first match or -1.
     */
    public int indexOfSeries(String seriesId){
        for (int i = 0; i < seriesList.size(); i++) {
            if (TextUtils.equals(seriesList.get(i).getSeriesId(),seriesId)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the entry in place; index must be within the list or remove throws
     * IndexOutOfBoundsException.
     */
    public void updateItem(RoomSendGiftSeriesInfo series, int index) {
        seriesList.remove(index);
        seriesList.add(index,series);
        notifyItemChanged(index);
    }

    public void setOnSeriesClickListener(OnSeriesClickListener listener) {
        this.listener = listener;
    }
}
