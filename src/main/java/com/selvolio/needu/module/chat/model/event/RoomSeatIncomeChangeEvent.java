/*
 * Holds a list of SeatIncome entries. With no constructor, the list is null until setIncomeList is
 * called.
 */
package com.selvolio.needu.module.chat.model.event;

import com.selvolio.needu.module.chat.model.SeatIncome;

import java.io.Serializable;
import java.util.List;

/**
 * 显示上麦的麦位用户头上的钻石数量
 **/
public class RoomSeatIncomeChangeEvent implements Serializable {

    private List<SeatIncome> incomeList;

    public List<SeatIncome> getIncomeList() {
        return incomeList;
    }

    /**
     * Stores the caller's list reference as given, so later changes made to that list are visible
     * through getIncomeList.
     */
    public void setIncomeList(List<SeatIncome> incomeList) {
        this.incomeList = incomeList;
    }


}
