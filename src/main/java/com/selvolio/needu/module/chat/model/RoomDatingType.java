/*
 * Describes a dedicated dating room mode as an int code and a display name. It also builds the
 * fixed list of selectable modes.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomDatingType implements Serializable {
	/** 专属类型 0 男生专场 1 女生专场 */
    private int datingType = -1;
    /** 专属类型 名称 */
    private String name;
    
    
    
    public int getDatingType() {
        return datingType;
    }
    public void setDatingType(int datingType) {
        this.datingType = datingType;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Returns a new list on every call, holding mode 0 and mode 1 in that order. Callers can
     * change it without affecting later calls.
     */
    public static List<RoomDatingType> getDatingRoomModes() {
        List<RoomDatingType> modes = new ArrayList<>();
        RoomDatingType model = new RoomDatingType();
        model.setDatingType(0);
        model.setName("男生专场");
        modes.add(model);
        // A fresh instance is needed; reusing the first one would leave both list entries pointing
        // at the same object with mode 1.
        model = new RoomDatingType();
        model.setDatingType(1);
        model.setName("女生专场");
        modes.add(model);
        return modes;
    }
    
    

}
