package com.selvolio.needu.module.bbs.model.event;

import java.io.Serializable;

/**
 * 广场同城页换城市：随 "ACTION_BBS_CITY" 广播的 "BBS_CITY_EVENT" 传递
 */
public class BbsCityEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String postCity;

    public BbsCityEvent(String postCity) {
        this.postCity = postCity;
    }

    public String getPostCity() {
        return postCity;
    }
}
