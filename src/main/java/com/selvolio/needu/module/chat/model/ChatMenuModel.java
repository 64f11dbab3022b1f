/*
 * Describes one chat menu entry: its label, icon resources, id, tag, a red-dot flag, and the
 * listeners for normal and locked taps.
 */
package com.selvolio.needu.module.chat.model;

import android.view.View;

public class ChatMenuModel {

    /**
     * Known values for the public tag field, which callers set themselves.
     */
    public static final String TAG_IMAGE = "image";
    public static final String TAG_CAI_CAI = "caiCai";
    public static final String TAG_FLASH_PIC = "flashPic";
    public static final String TAG_TRUTH1 = "truth1";
    public static final String TAG_TRUTH2 = "truth2";
    public static final String TAG_ADVANTURE = "advanture";
    public static final String TAG_CALL_MIC = "callMic";
    public static final String TAG_GIFT = "gift";

    public String txt;

    public int[] drawableReses;
    public View.OnClickListener menuClickListener;
    public View.OnClickListener menuLockedClickListener;
    public int id;
    public String tag;
    public int cpLimit;
    /**
     * The constructor sets this to 0. Nothing in this class reads it or chooses between the two
     * listeners.
     */
    public int locked;
    private boolean showRedDot;

    public ChatMenuModel(String txt, View.OnClickListener menuClickListener, int[] drawableReses, int id) {
        this.txt = txt;
        this.drawableReses = drawableReses;
        this.menuClickListener = menuClickListener;
        this.id = id;
        this.locked = 0;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    /**
     * Replaces the same listener field that the constructor set.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.menuClickListener = listener;
    }

    public void setLockedClickListener(View.OnClickListener menuLockedClickListener) {
        this.menuLockedClickListener = menuLockedClickListener;
    }
}
