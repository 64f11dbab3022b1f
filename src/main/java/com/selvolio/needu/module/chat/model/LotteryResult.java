/*
 * Carries the outcome of one lottery draw: the gift id it stopped on, the bean count returned with
 * it, and the gift list. It is a plain bean, no method derives one field from another, and the
 * list is stored and returned by reference.
 */
package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import java.io.Serializable;
import java.util.List;

public class LotteryResult implements Serializable {


    /**
     * data:{
     *    "vg_stop_id",  //停留vgift_id
     *    "beans":10,  //剩余贝壳数
     *    "virgift_list":[
     *    {
     *        "vgs_id":"string",
     *        "vg_name":"string",
     *        "vg_value":"0.1"
     *     }
     *  ]
     *
     */

    private int vg_stop_id;
    private int beans;

    private List<SendVgiftsInfo> virgift_list;

    public List<SendVgiftsInfo> getVirgift_list() {
        return virgift_list;
    }

    public void setVirgift_list(List<SendVgiftsInfo> virgift_list) {
        this.virgift_list = virgift_list;
    }

    public int getVg_stop_id() {
        return vg_stop_id;
    }

    public void setVg_stop_id(int vg_stop_id) {
        this.vg_stop_id = vg_stop_id;
    }

    public int getBeans() {
        return beans;
    }

    public void setBeans(int beans) {
        this.beans = beans;
    }
}
