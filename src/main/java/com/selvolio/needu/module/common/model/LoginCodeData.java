/*
 * Wrapper for a login response: fastjson fills resultType and the nested LoginCodeResult from the
 * keys named in the annotations.
 */
package com.selvolio.needu.module.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoginCodeData implements Serializable {

    @JSONField(name = "resultData")
    private LoginCodeResult resultData;

    /**
     * 0,1,2
     **/
    @JSONField(name = "resultType")
    private int resultType;

    /**
     * resultType is a primitive, so a response without that key leaves it at 0, which equals
     * RESULT_TYPE_0.
     */
    public static final int RESULT_TYPE_0 = 0;
    public static final int RESULT_TYPE_1 = 1;
    public static final int RESULT_TYPE_2 = 2;

    public LoginCodeResult getResultData() {
        return resultData;
    }

    public void setResultData(LoginCodeResult resultData) {
        this.resultData = resultData;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
}
