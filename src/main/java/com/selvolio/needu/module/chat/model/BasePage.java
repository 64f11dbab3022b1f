package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * One page of a paged server list: data with the current and last page numbers.
 */
public class BasePage<T> implements Serializable {
    private T data;
    private int current_page;
    private int last_page;
    private int total;
    private int per_page;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }
}
