package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.lib.im.model.Message;

import java.io.Serializable;

/**
 * Keeps a chat room's mix stream details: room id, mix stream id and type.
 */
public class RoomMixStream implements Serializable{
	private int roomId;
	private String mixStreamId;
	private int type;
	
	/**
	 * Reads the three values once, so later changes to the message object are not reflected. A
	 * null mixStream throws NullPointerException.
	 */
	public RoomMixStream(Message.IMChatRoomMixStream mixStream){
		roomId = mixStream.getRoomId();
		mixStreamId = mixStream.getMixStreamId();
		type = mixStream.getType();
	}
	
	public int getRoomId() {
		return roomId;
	}
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
	public String getMixStreamId() {
		return mixStreamId;
	}
	public void setMixStreamId(String mixStreamId) {
		this.mixStreamId = mixStreamId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
