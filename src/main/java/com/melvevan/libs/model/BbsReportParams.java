/*
 * Serializable holder for the four string fields of a report; each getter returns its field
 * through ModelHelper.getString, and each setter stores its argument unchanged.
 */
package com.melvevan.libs.model;

import java.io.Serializable;

public class BbsReportParams implements Serializable{
    private String reportType;  //举报类型
    private String bbsId;  //帖子id
    private String bbsUid;  //被举报人id
    private String text;  //举报描述

    /**
     * Conversion happens only on read: setters keep whatever they receive, including null, and
     * ModelHelper.getString runs again on every get.
     */
    public String getReportType() {
        return ModelHelper.getString(reportType);
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getBbsId() {
        return ModelHelper.getString(bbsId);
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public String getBbsUid() {
        return ModelHelper.getString(bbsUid);
    }

    public void setBbsUid(String bbsUid) {
        this.bbsUid = bbsUid;
    }

    public String getText() {
        return ModelHelper.getString(text);
    }

    public void setText(String text) {
        this.text = text;
    }
}
