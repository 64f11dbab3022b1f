package com.selvolio.needu.module.user.epay.model;

import java.io.Serializable;

/**
 * 服务端下发的 QQ 钱包支付参数
 */
public class QQPayInfo implements Serializable {
    private String appId;
    private String serialNumber;
    private String callbackScheme;
    private String tokenId;
    private String pubAcc;
    private String pubAccHint;
    private String nonce;
    private long timeStamp;
    private String bargainorId;
    private String sig;
    private String sigType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCallbackScheme() {
        return callbackScheme;
    }

    public void setCallbackScheme(String callbackScheme) {
        this.callbackScheme = callbackScheme;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getPubAcc() {
        return pubAcc;
    }

    public void setPubAcc(String pubAcc) {
        this.pubAcc = pubAcc;
    }

    public String getPubAccHint() {
        return pubAccHint;
    }

    public void setPubAccHint(String pubAccHint) {
        this.pubAccHint = pubAccHint;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getBargainorId() {
        return bargainorId;
    }

    public void setBargainorId(String bargainorId) {
        this.bargainorId = bargainorId;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getSigType() {
        return sigType;
    }

    public void setSigType(String sigType) {
        this.sigType = sigType;
    }
}
