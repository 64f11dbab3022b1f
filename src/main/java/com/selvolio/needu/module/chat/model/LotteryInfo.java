/*
 * Holds a lottery screen's data: bean balance, play text, price, gift list, type configuration and
 * a list of message strings. The messages are kept twice, as plain strings in luckdraw_msg_list
 * and as AppNoticeData objects in appNoticeDataList, and each of the two setters rebuilds the
 * other list.
 */
package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LotteryInfo implements Serializable {

    /**
     "data":{
         "play_text":"文本",
         "beans":10,
         "luckdraw_msg_list":[],
         "virgift_list":[
             {
                 "vgs_id":1,
                 "vg_name":"string",
                 "vg_value":"string",
                 "is_free":1
             }
         ]
     }

     */
    private int beans;
    private List<String> luckdraw_msg_list;
    private String play_text;
    private int ld_price;
    private List<SendVgiftsInfo> virgift_list;
    private List<AppNoticeData> appNoticeDataList;
    private List<LotteryType> ld_type_conf;

    public int getBeans() {
        return beans;
    }

    public void setBeans(int beans) {
        this.beans = beans;
    }

    public List<String> getLuckdraw_msg_list() {
        return luckdraw_msg_list;
    }

    /**
     * Stores the given list itself, then empties appNoticeDataList, creating it on first use, and
     * adds one AppNoticeData per string: ["a", "b"] yields two entries with notice_content a and
     * b. With null, the field becomes null and appNoticeDataList ends up empty rather than null.
     */
    public void setLuckdraw_msg_list(List<String> luckdraw_msg_list) {
        this.luckdraw_msg_list = luckdraw_msg_list;
        if (appNoticeDataList == null) appNoticeDataList = new ArrayList<>();
        appNoticeDataList.clear();
        if (luckdraw_msg_list == null) return;
        for (String notice_content : luckdraw_msg_list) {
            AppNoticeData asd = new AppNoticeData();
            asd.setNotice_content(notice_content);
            appNoticeDataList.add(asd);
        }
    }

    public String getPlay_text() {
        return play_text;
    }

    public void setPlay_text(String play_text) {
        this.play_text = play_text;
    }

    public List<SendVgiftsInfo> getVirgift_list() {
        return virgift_list;
    }

    public void setVirgift_list(List<SendVgiftsInfo> virgift_list) {
        this.virgift_list = virgift_list;
    }

    public List<AppNoticeData> getAppNoticeDataList() {
        // Returns null until one of the two list setters has run.
        return appNoticeDataList;
    }

    public void setAppNoticeDataList(List<AppNoticeData> appNoticeDataList) {
        // Mirror of setLuckdraw_msg_list. It clears whatever list luckdraw_msg_list currently
        // references, which may be one an earlier caller passed in, and refills it with each
        // entry's notice_content. Null leaves appNoticeDataList null and luckdraw_msg_list empty.
        this.appNoticeDataList = appNoticeDataList;
        if (luckdraw_msg_list == null) luckdraw_msg_list = new ArrayList<>();
        luckdraw_msg_list.clear();
        if (appNoticeDataList == null) return;
        for (AppNoticeData asd : appNoticeDataList) {
            String notice_content = asd.getNotice_content();
            luckdraw_msg_list.add(notice_content);
        }
    }

    public int getLd_price() {
        return ld_price;
    }

    public void setLd_price(int ld_price) {
        this.ld_price = ld_price;
    }

    public List<LotteryType> getLd_type_conf() {
        return ld_type_conf;
    }

    public void setLd_type_conf(List<LotteryType> ld_type_conf) {
        this.ld_type_conf = ld_type_conf;
    }
}
