package com.selvolio.needu.module.common.model;

import java.io.Serializable;

/**
 * Answer of dosign.get: the award the sign brought and whether it was a re-sign (status not 0).
 */
public class SignActionInfo implements Serializable {

    private SignAward sign_award;
    private int status;

    public SignAward getSign_award() {
        return sign_award;
    }

    public void setSign_award(SignAward sign_award) {
        this.sign_award = sign_award;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
