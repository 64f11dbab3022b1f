package com.selvolio.needu.module.common.model;

import java.io.Serializable;

/**
 * One choice of the room gift-effect setting: its tag value, its text and whether it is chosen.
 */
public class RoomGiftSettingBean implements Serializable {

    private String tag;
    private String txt;
    private boolean checked;

    public RoomGiftSettingBean(String tag, String txt) {
        this.tag = tag;
        this.txt = txt;
    }

    public String getTag() {
        return tag;
    }

    public String getTxt() {
        return txt;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
