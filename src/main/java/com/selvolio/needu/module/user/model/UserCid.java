package com.selvolio.needu.module.user.model;

import java.io.Serializable;

/**
 * 实名认证信息
 */
public class UserCid implements Serializable {
    private String name;
    private String card_id;  // 身份证号
    private String phone;
    private int verify_state;  // 认证状态

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getVerify_state() {
        return verify_state;
    }

    public void setVerify_state(int verify_state) {
        this.verify_state = verify_state;
    }
}
