/*
 * Serializable record of props given in a group: the giving user, the prop, its amounts, the
 * creation time, a tip and the list of grabs. getGrabs returns the stored list after writing the
 * prop's name into each entry, so the entries carry that name without a lookup of their own.
 */
package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.user.model.StoreTools;

import java.io.Serializable;
import java.util.List;

public class GroupGetToolsInfo implements Serializable {

    private long create_date;

    public User getFromUser() {
        return fromUser;
    }

    public void setFromUser(User fromUser) {
        this.fromUser = fromUser;
    }

    private User fromUser;
    private int propAmt;
    private int lastAmt;
    private int receiveAmt;
    private StoreTools prop;
    private List<GroupReceiveToolsInfo> grabs;
    private String tips;

    public int getPropAmt() {
        return propAmt;
    }

    public void setPropAmt(int propAmt) {
        this.propAmt = propAmt;
    }

    public int getLastAmt() {
        return lastAmt;
    }

    public void setLastAmt(int lastAmt) {
        this.lastAmt = lastAmt;
    }

    public int getReceiveAmt() {
        return receiveAmt;
    }

    public void setReceiveAmt(int receiveAmt) {
        this.receiveAmt = receiveAmt;
    }

    public long getCreate_date() {
        return create_date;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    /**
     * Each call rewrites propName on every entry in place and returns the same list, not a copy.
     * grabs must be set first, because a null list makes isEmpty throw NullPointerException. When
     * prop is null, every entry gets an empty name.
     */
    public List<GroupReceiveToolsInfo> getGrabs() {
        return getHasToolsNameGrabs();
    }

    private List<GroupReceiveToolsInfo> getHasToolsNameGrabs() {
        // An empty list is returned at once, since there is no entry to name.
        if (this.grabs.isEmpty()) {
            return this.grabs;
        }
        for (int i= 0; i < this.grabs.size(); i++) {
            this.grabs.get(i).setPropName(getProp() != null ? getProp().getName() : "");
        }
        return this.grabs;
    }

    public void setGrabs(List<GroupReceiveToolsInfo> grabs) {
        this.grabs = grabs;
    }

    public StoreTools getProp() {
        return prop;
    }

    public void setProp(StoreTools prop) {
        this.prop = prop;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
