/*
 * Event bundling what a gift send needs: the StoreTools item, a Bitmap of the gift, a long
 * uniqueId, the SendVgiftParams and an int sendGiftFrom code. Every field starts as null or 0 and
 * is filled through setters. Unlike most events here, the class does not implement Serializable.
 */
package com.selvolio.needu.module.common.model.event;

import android.graphics.Bitmap;

import com.selvolio.needu.module.lover.model.SendVgiftParams;
import com.selvolio.needu.module.user.model.StoreTools;

public class SendToolsEvent {
    private StoreTools storeTools;
    private Bitmap giftBitmap;
    private long uniqueId;
    private SendVgiftParams params;
    /**
     * Int code for where the send started. It stays 0 when setSendGiftFrom is never called.
     */
    private int sendGiftFrom;

    public int getSendGiftFrom() {
        return sendGiftFrom;
    }

    public void setSendGiftFrom(int sendGiftFrom) {
        this.sendGiftFrom = sendGiftFrom;
    }

    public StoreTools getStoreTools() {
        return storeTools;
    }

    public void setStoreTools(StoreTools storeTools) {
        this.storeTools = storeTools;
    }

    public Bitmap getGiftBitmap() {
        return giftBitmap;
    }

    public void setGiftBitmap(Bitmap giftBitmap) {
        this.giftBitmap = giftBitmap;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public SendVgiftParams getParams() {
        return params;
    }

    public void setParams(SendVgiftParams params) {
        this.params = params;
    }


}
