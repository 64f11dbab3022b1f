/*
 * One room income entry: a bean amount as an int and its creation date as unparsed text.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

public class RoomIncomeHistory implements Serializable {
    private int bean_amt;
    private String create_date;

    public int getBean_amt() {
        return bean_amt;
    }

    public void setBean_amt(int bean_amt) {
        this.bean_amt = bean_amt;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }


}
