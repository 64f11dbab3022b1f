package com.selvolio.needu.module.lover.model;

import java.io.Serializable;
import java.util.List;

/**
 * One gift naming period: its id, the rule text, this week's gifts and last week's namers.
 */
public class VgiftNamingDetail implements Serializable {

    private int id;
    private String description;
    private List<VgiftNamingInfo> gifts;
    private List<VgiftNamingInfo> lastWeekUsers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<VgiftNamingInfo> getGifts() {
        return gifts;
    }

    public void setGifts(List<VgiftNamingInfo> gifts) {
        this.gifts = gifts;
    }

    public List<VgiftNamingInfo> getLastWeekUsers() {
        return lastWeekUsers;
    }

    public void setLastWeekUsers(List<VgiftNamingInfo> lastWeekUsers) {
        this.lastWeekUsers = lastWeekUsers;
    }
}
