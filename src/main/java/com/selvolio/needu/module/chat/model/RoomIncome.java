package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * The income of a room over a period.
 */
public class RoomIncome implements Serializable {
    private String startDate;
    private String endDate;
    private String total;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
