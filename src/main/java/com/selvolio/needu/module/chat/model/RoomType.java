/*
 * Describes one selectable room type. Through EnterRoomInfoDialog.FlowLayoutModel it supplies a
 * name, description, icon and id, where the id is simply the roomType code. getAllRoomModes builds
 * the fixed catalogue of four types: codes 0, 5, 6 and 7, each with a display name, description
 * and drawable.
 */
package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.EnterRoomInfoDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <h3>Description:</h3>
 * 房间类型信息。<br>
 */

public class RoomType implements EnterRoomInfoDialog.FlowLayoutModel, Serializable {

    /**
     * 房间类型
     *
     * 0-6麦，5-10麦，6-电台，7-相亲
     */
    private int roomType = -1;
    /**
     * 房间类型名称
     * 包括6麦，10麦，电台，相亲
     */
    private String name;
    /**
     * 描述信息
     */
    private String desc;

    /**
     * Holds a drawable resource id, as getAllRoomModes fills it from R.drawable; it is 0 until
     * set.
     */
    private int icon;

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The interface id and roomType are one value: getId returns it and setId writes it, so an
     * unset instance reports -1.
     */
    @Override
    public int getId() {
        return getRoomType() ;
    }

    @Override
    public void setId(int id) {
        setRoomType(id);
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int getIcon() {
        return icon;
    }

    @Override
    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Builds a new ArrayList on each call, so callers may change the result without touching other
     * callers. The order is fixed: 6-mic voice (0), 10-mic voice (5), radio (6), dating (7).
     */
    public static List<RoomType> getAllRoomModes(){
        List<RoomType> mList = new ArrayList<RoomType>();
        // One variable is reused, but each block assigns a fresh RoomType before filling it, so
        // the four list entries are distinct objects.
        RoomType roomType = null;

        roomType = new RoomType();
        roomType.setRoomType(0);
        roomType.setName("6麦语音房");
        roomType.setDesc("一起来唠嗑吧");
        roomType.setIcon(R.drawable.ic_room_type_voice6);
        mList.add(roomType);

        roomType = new RoomType();
        roomType.setRoomType(5);
        roomType.setName("10麦语音房");
        roomType.setDesc("更多坑位来袭");
        roomType.setIcon(R.drawable.ic_room_type_voice10);
        mList.add(roomType);

        roomType = new RoomType();
        roomType.setRoomType(6);
        roomType.setName("电台房间");
        roomType.setDesc("聆听你的声音");
        roomType.setIcon(R.drawable.ic_room_type_radio);
        mList.add(roomType);

        //相亲房
        roomType = new RoomType();
        roomType.setRoomType(7);
        roomType.setName("相亲房间");
        roomType.setDesc("我想分你一只耳机");
        roomType.setIcon(R.drawable.ic_room_type_xq);
        mList.add(roomType);
        return mList ;
    }

}
