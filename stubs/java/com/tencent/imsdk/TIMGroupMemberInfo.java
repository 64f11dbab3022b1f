// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

/** A group member: user id, name card and role (400 owner, 300 admin, 200 member). */
public class TIMGroupMemberInfo {
    private final String user;
    String nameCard = "";
    int role = 200;

    public TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }

    public int getRole() {
        return role;
    }
}
