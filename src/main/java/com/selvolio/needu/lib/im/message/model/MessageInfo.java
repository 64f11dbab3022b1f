/*
 * Plain mutable message fields. version and priority default to 1, and isRead to false.
 */
package com.selvolio.needu.lib.im.message.model;

public class MessageInfo {
    public int type;
    public String text;
    public int version = 1;
    public int state;
    public int index;
    public boolean isRead = false;
    public int priority = 1;
    public int msgType;
    public int chatType;
    public int direction;
    public String peer;
    public boolean isSpecial;
    public int visibility;
}
