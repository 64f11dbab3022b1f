/*
 * Holds one gold-coin ledger entry: the amount, a message describing it and a timestamp string.
 * Both string getters pass through StringHelper.nullToEmpty.
 */
package com.selvolio.needu.module.bbs.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

/**
 * 金币明细实体
 */
public class GoldSystemInfo implements Serializable {

    /**
     * A fixed id means Java serialization does not derive one from the class shape, so saved
     * instances stay readable after compatible edits.
     */
    private static final long serialVersionUID = 4882696065604208519L;


    /**
     * An int amount that defaults to 0 when absent; the class does not fix its sign.
     */
    private int consumeCount;
    private String consumeMessage;    //消费内容
    private String datetime;
    /**
     * Explicit no-argument constructor, so instances can be created empty and filled through the
     * setters.
     */
    public GoldSystemInfo(){
    }


    public String getConsumeMessage() {
        return StringHelper.nullToEmpty(consumeMessage);
    }

    public void setConsumeMessage(String consumeMessage) {
        this.consumeMessage = consumeMessage;
    }

    public String getDatetime() {
        return StringHelper.nullToEmpty(datetime);
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getConsumeCount() {
        return consumeCount;
    }

    public void setConsumeCount(int consumeCount) {
        this.consumeCount = consumeCount;
    }
}
