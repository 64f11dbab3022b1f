/*
 * Serializable event carrying a phone number and a code string for unbinding a third-party login.
 * Both setters return this, so the two values can be set in one chained expression.
 */
package com.selvolio.needu.module.common.model.event;

import java.io.Serializable;

public class UnBindThirdLoginEvent implements Serializable {
    private String phone;
    private String code;

    public String getPhone() {
        return phone;
    }

    public UnBindThirdLoginEvent setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getCode() {
        return code;
    }

    public UnBindThirdLoginEvent setCode(String code) {
        this.code = code;
        return this;
    }
}
