/*
 * Turns app-level message objects into a Tencent IM TIMMessage plus a summary text. getTIMMessage
 * chooses the element type from the object's runtime class. For protobuf custom messages it uses
 * getCustomDesc, which asks MessageUtils for a description and falls back to a resource string. A
 * single instance is created lazily through a holder class.
 */
package com.selvolio.needu.lib.im.model;

import android.text.TextUtils;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.lib.im.message2.MessageUtils;

public class IMModelHelper {
	private IMModelHelper() {
	}

	public static IMModelHelper getInstance() {
		return IMModelHolder.instance;
	}

	/**
	 * Returns {TIMMessage, String}, or null when addElement reports a non-zero result; an
	 * unmatched type gives {null, ""} because fail stays 0.
	 */
	public Object[] getTIMMessage(Object messageObj) {
		TIMMessage message = null;
		String defaultText = "";
		int fail = 0;
		if (messageObj instanceof IMText) {
			TIMTextElem elem = new TIMTextElem();
			elem.setText(((IMText) messageObj).getText());

			message = new TIMMessage();
			fail = message.addElement(elem);
			defaultText = elem.getText();

		} else if (messageObj instanceof IMImage) {
			TIMImageElem elem = new TIMImageElem();
			elem.setPath(((IMImage) messageObj).getPath());

			message = new TIMMessage();
			fail = message.addElement(elem);
			defaultText = AppInitializer.getInstance().getApplication().getString(R.string.im_picture);

		} else if (messageObj instanceof IMSound) {
			TIMSoundElem elem = new TIMSoundElem();
			elem.setDuration(((IMSound) messageObj).getDuration());
			elem.setPath(((IMSound) messageObj).getPath());

			message = new TIMMessage();
			fail = message.addElement(elem);
			defaultText = AppInitializer.getInstance().getApplication().getString(R.string.im_voice);

		}else if(messageObj instanceof IMFace){
			TIMFaceElem elem = new TIMFaceElem();
			elem.setIndex(((IMFace) messageObj).getIndex());

			// The face key becomes bytes in the platform default charset.
			elem.setData(((IMFace) messageObj).getFaceKey().getBytes());
			message = new TIMMessage();
			fail = message.addElement(elem);
			defaultText = AppInitializer.getInstance().getApplication().getString(R.string.im_custom_face);

		} else if (messageObj instanceof Message.IMMessage) {

			Message.IMMessage msg = (Message.IMMessage) messageObj;
			TIMCustomElem elem = new TIMCustomElem();
			elem.setDesc(getCustomDesc(msg));
			// The protobuf bytes are Base64-encoded and the text's bytes are stored, so receivers
			// must Base64-decode before parsing.
			byte[] data = CodecUtil.base64Encode(msg.toByteArray()).getBytes();
			elem.setData(data);

			message = new TIMMessage();
			fail = message.addElement(elem);
			defaultText = elem.getDesc();

		} else if (messageObj instanceof TIMMessage) {
			message = (TIMMessage) messageObj;
			TIMCustomElem elem = MessageUtils.getInstance().getCustomElem(message);
			// Uses the custom element's description when it is present and non-empty, otherwise
			// the generic new-message string.
			if (elem != null && !TextUtils.isEmpty(elem.getDesc())) {
				defaultText = elem.getDesc();
			} else {
				defaultText = AppInitializer.getInstance().getApplication().getString(R.string.new_message);
			}
		}

		if (fail == 0) {
			return new Object[] { message, defaultText };
		} else {
			return null;
		}
	}

	/**
	 * Looks up a description by the message type's number and item type's number, with "" as the
	 * default; an empty result is replaced by the im_receiver_a_news string.
	 */
	public static String getCustomDesc(Message.IMMessage msg) {
		Message.IMItemType itemType = msg.getItemType();
		Message.IMMessageType msgType = msg.getMessageType();
		String defaultStr = AppInitializer.getInstance().getApplication().getString(R.string.im_receiver_a_news);
		String strDesc = MessageUtils.getInstance().getMessageDescription(msgType.getNumber(), itemType.getNumber(),
				"");
		if (itemType == null || TextUtils.isEmpty(strDesc)) {
			strDesc = defaultStr;
		}

		return strDesc;
	}

	/**
	 * Holder idiom: the instance is built when this class is first loaded, on the first
	 * getInstance call.
	 */
	private static class IMModelHolder {
		private static IMModelHelper instance = new IMModelHelper();
	}
}
