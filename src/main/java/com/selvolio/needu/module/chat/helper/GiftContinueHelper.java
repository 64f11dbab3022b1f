/*
 * Tracks gift combo ("series") entries shown in a RecyclerView and keeps them ordered by gift
 * value. sendGift first decides whether an incoming update is newer than the stored one. If it is,
 * the update is stored in seriesInfos2 by series id, and its value is re-placed in the descending
 * seriesInfos list through onSeriesClick and insertSorted. updateGiftPosition then maps that list
 * index onto the adapter by refreshing, moving or inserting a row. The index in seriesInfos is
 * used directly as an adapter position, so the list and adapter must stay in the same order, and
 * the RecyclerView must already hold a GiftContinueAdapter when constructed.
 */
package com.selvolio.needu.module.chat.helper;

import android.support.v7.widget.RecyclerView;

import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.module.chat.adapter.GiftContinueAdapter;
import com.selvolio.needu.module.chat.adapter.holder.GiftContinueViewHolder;
import com.selvolio.needu.module.chat.model.RoomSendGiftSeriesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼物连发辅助类
 */
public class GiftContinueHelper implements GiftContinueAdapter.OnSeriesClickListener {

    private RecyclerView recyclerView;
    private GiftContinueAdapter adapter;
    /**
     * Gift values of the stored series in descending order, one entry per series, matched by value
     * rather than by id.
     */
    private List<Integer> seriesInfos = new ArrayList<>();
    /**
     * Latest accepted info per series id; its count is what newer updates are compared against.
     */
    private Map<String, RoomSendGiftSeriesInfo> seriesInfos2;


    public GiftContinueHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.adapter = (GiftContinueAdapter) recyclerView.getAdapter();
        this.adapter.setOnSeriesClickListener(this);
        seriesInfos2 = new HashMap<>();
    }


    /**
     * 送礼物
     *
     * @param seriesInfo 礼物的连击信息
     * @return 此时的连击次数
     */
    public int sendGift(RoomSendGiftSeriesInfo seriesInfo) {
        RoomSendGiftSeriesInfo sGift = seriesInfos2.get(seriesInfo.getSeriesId());
        // An update is taken when its count is -1 (auto-increment), the series is unknown, or the
        // count grew. Example: with stored count 3, an incoming 2 returns 3 and changes nothing,
        // while an incoming 5 is stored.
        if (seriesInfo.getCount() == -1 || sGift == null || sGift.getCount() < seriesInfo.getCount()) {
            // Drops the series' old value from the sorted list first, so insertSorted does not add
            // a second entry for the same series.
            onSeriesClick(seriesInfo.getSeriesId());
            if (seriesInfo.getCount() == -1) {
                // Example: a stored count of 3 gives 4; an unknown series gives 1.
                seriesInfo.setCount((sGift == null ? 0 : sGift.getCount()) + 1);
                seriesInfo.setImmediateUpdate(true);
            }
            CcpLogHelper.debug("mGiftContinueView", "seriesId:" + seriesInfo.getSeriesId() + ",bean.getCount():" + seriesInfo.getCount());

            seriesInfos2.put(seriesInfo.getSeriesId(), seriesInfo);
            int currentLocation = insertSorted(seriesInfo);
            updateGiftPosition(currentLocation, seriesInfo);

            return seriesInfo.getCount();
        } else
            return sGift.getCount();
    }


    /**
     * Same index: refresh the bound holder in place. A null holder means the row is not bound, so
     * nothing is redrawn. Known at another index: move the row. Unknown to the adapter: insert it,
     * but only when the count is above zero.
     */
    private void updateGiftPosition(int currentLocation, RoomSendGiftSeriesInfo seriesInfo) {
        int originLocation = adapter.indexOfSeries(seriesInfo.getSeriesId());

        CcpLogHelper.debug("GiftContinueHelper", "currentLocation:" + currentLocation + ",originIndex:" + originLocation + ",sender:" + seriesInfo.getFromNickname());

        if (currentLocation == originLocation) {
            GiftContinueViewHolder holder = (GiftContinueViewHolder) recyclerView.findViewHolderForAdapterPosition(currentLocation);
            if (holder != null) {
                holder.updateGift(seriesInfo);
            }
        } else if (-1 != originLocation) {
            //移动联击礼物View
            adapter.moveItem(originLocation, currentLocation);
        } else {
            //插入新的连击礼物View
            if (seriesInfo.getCount() > 0)
                adapter.insertItem(seriesInfo, currentLocation);
        }
    }

    /**
     * @return 插入的位置
     */
    private int insertSorted(RoomSendGiftSeriesInfo seriesInfo) {
        if (seriesInfos.isEmpty()) {
            seriesInfos.add(seriesInfo.getGiftBean());
            return 0;
        } else {
            // Inserts before the first strictly smaller value, so equal values land after existing
            // ones. Example: [50, 20] with 30 returns 1 and gives [50, 30, 20].
            for (int i = 0; i < seriesInfos.size(); i++) {
                Integer info = seriesInfos.get(i);
                if (info < seriesInfo.getGiftBean()) {
                    seriesInfos.add(i, seriesInfo.getGiftBean());
                    return i;
                }
            }
            seriesInfos.add(seriesInfo.getGiftBean());
            return seriesInfos.size() - 1;
        }
    }


    @Override
    public void onSeriesClick(String seriesId) {
        if (seriesInfos2.get(seriesId) != null) {
            // Integer.valueOf selects remove(Object), which drops the first equal value instead of
            // treating it as an index.
            seriesInfos.remove(Integer.valueOf(seriesInfos2.get(seriesId).getGiftBean()));
        }
    }

    /**
     * Zeroes the stored count, so the next -1 update becomes 1 and any positive count is accepted
     * again.
     */
    public void resetCount(String seriesId){
        if (seriesInfos2.get(seriesId) != null) {
            seriesInfos2.get(seriesId).setCount(0);
            CcpLogHelper.debug("GiftContinueHelper", "seriesId:" + seriesId + ",bean.getCount():" + seriesInfos2.get(seriesId).getCount());
        }
    }
}
