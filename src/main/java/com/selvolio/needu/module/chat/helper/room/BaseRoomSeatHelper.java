/*
 * Holds a voice room's seat list and a matching list of per-seat view holders, and leaves view
 * creation and binding to subclasses. setSeats trims the list to maxSeats, builds a new holder
 * list, then calls addSeatView and bindSeat for each index, so bindSeat can rely on a holder
 * existing at every seat index. updateSeats changes the stored seat objects in place and then
 * rebinds every seat. Room mode, the operate listener and the extra state are plain fields that
 * subclasses read when binding or handling clicks.
 */
package com.selvolio.needu.module.chat.helper.room;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvolio.needu.common.util.ListHelper;
import com.selvolio.needu.module.chat.helper.RoomMicroController;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.common.widget.IRoomSeatBGView;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音房麦序view辅助类 Helper类，辅助管理麦序view绑定数据和打开一些对话框 易于调用支持不同view的父类
 */
public abstract class BaseRoomSeatHelper<T extends SeatViewHolder> {
    protected List<VoiceRoomSeat> seats;
    protected List<T> seatViews;
    protected RoomMicroController seatOperator;
    protected RoomMicroController.MicroSeatListener operateListener;
    /**
     * Upper bound on kept seats; the constructor always overwrites this default with maxCount.
     */
    protected int maxSeats = 6;
    protected IRoomSeatBGView seatBgView;
    protected int roomMode;
    protected String roomId;
    protected int masterUid;
    protected String masterUrl;

    /**
     * 额外的麦序状态
     */
    protected int extraState;

    public BaseRoomSeatHelper(IRoomSeatBGView bgView, String roomId, int maxCount, int masterId, String masterUrl) {
        seatBgView = bgView;
        this.roomId = roomId;
        maxSeats = maxCount;
        masterUid = masterId;
        this.masterUrl = masterUrl;
    }

    /**
     * 设置麦序
     *
     * @param list
     */
    public void setSeats(List<VoiceRoomSeat> list) {
        // A list longer than maxSeats keeps only its first maxSeats entries, passed through
        // ListHelper's copyList; e.g. 8 entries with maxSeats 6 keeps indexes 0 to 5. A shorter or
        // equal list is stored as the caller's own reference, so updateSeats later writes into the
        // caller's seat objects.
        seats = list.size() > maxSeats ? ListHelper.getInstance().copyList(list.subList(0, maxSeats)) : list;
        // Holders are rebuilt on every call, so index i in seatViews lines up with index i in
        // seats.
        seatViews = new ArrayList<T>();
        final int size = seats == null ? 0 : seats.size();
        for (int i = 0; i < size; i++) {
            addSeatView(seatBgView);
            bindSeat(i);
        }
    }

    /**
     * 更新麦序
     *
     * @param list
     */
    public void updateSeats(List<VoiceRoomSeat> list) {
        // A null or empty update returns early and leaves every seat as it was, rather than
        // emptying them.
        if (list == null || list.size() == 0) {
            return;
        }

        // Each stored seat takes the first entry in list with the same getIndex() and a uid other
        // than -1 and merges it through update; a seat with no such entry is marked empty. For
        // example, an update holding only index 2 refreshes that seat and empties all the others.
        for (int j = 0; j < seats.size(); j++) {
            boolean has = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIndex() == seats.get(j).getIndex() && list.get(i).getUid() != -1) {
                    seats.get(j).update(list.get(i));
                    has = true;
                    break;
                }
            }
            if (!has) { // 不存在集合中的，清空数据
                seats.get(j).setEmpty(true);
            }
        }

        // 重新绑定数据
        refreshSeats();
    }

    private void refreshSeats() {
        for (int i = 0; i < seats.size(); i++) {
            bindSeat(i);
        }
    }

    /**
     * Must append exactly one holder to seatViews, because bindSeat(i) reads seatViews and seats
     * at the same index.
     */
    protected abstract void addSeatView(IRoomSeatBGView seatContainer);

    protected abstract void bindSeat(int i);

    /**
     * 更新某个麦序view的麦克风状态
     *
     * @param seat
     * @param pos
     */
    public abstract void updateSeat(VoiceRoomSeat seat, int pos);

    /**
     * 返回最大麦序数
     *
     * @return
     */
    public int getMaxSeats() {
        return maxSeats;
    }

    /**
     * 更新名字和性别图标
     */
    protected abstract void bindSeatName(View parent, TextView nameText, VoiceRoomSeat seat);

    public abstract View getSeatView(int i);

    /**
     * 麦序选择回调
     */
    public interface SeatSelectionListener {
        void onMicroDown(int mode);

        void onMicroUp(int mode, String roomId);

    }

    public Context getContext() {
        // Null when no background view was passed to the constructor.
        return seatBgView == null ? null : seatBgView.getContext();
    }

    public void setRoomMode(int mode) {
        roomMode = mode;
    }

    /**
     * 设置麦序操作监听
     *
     * @param operateListener
     */
    public void setOperateListener(RoomMicroController.MicroSeatListener operateListener) {
        this.operateListener = operateListener;
    }

    public int getExtraState() {
        return extraState;
    }

    public void setExtraState(int extraState) {
        this.extraState = extraState;
    }


}
