package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * The result of entering the IM group gid; code 0 is success.
 */
public class IMGroupEnterEvent implements Serializable {
    private String gid;
    private int code;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public IMGroupEnterEvent(String gid, int code) {
        this.gid = gid;
        this.code = code;
    }
}
