package com.selvolio.needu.module.lover.model;

import java.io.Serializable;
import java.util.List;

/**
 * One day of the user's lucky draws: date in milliseconds, total draws and the gifts won.
 */
public class LuckDrawRecordInfo implements Serializable {

    private long date;
    private int total;
    private List<SendVgiftsInfo> virgift_list;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<SendVgiftsInfo> getVirgift_list() {
        return virgift_list;
    }

    public void setVirgift_list(List<SendVgiftsInfo> virgift_list) {
        this.virgift_list = virgift_list;
    }
}
