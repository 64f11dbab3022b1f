package com.selvolio.needu.lib.im.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.message2.MessageUtils;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.DefineBiaoQing;

/**
 * Handles custom stickers. The result is always stored as DefineBiaoQing JSON meta.
 */
public class CustomBiaoqingHandler extends AbstractIMMessage {

	public CustomBiaoqingHandler(BaseMessageWrapper msgWrapper) {
		super(msgWrapper);
	}

	@Override
	public void dispatch() throws Exception {
		saveRemote();
		saveLocal();
		notifyUnread();
		updateBlock();
	}

	@Override
	public void dispatchLite() throws Exception {
		saveRemote();
		notifyUnread();
	}

	@Override
	public void parseContent() throws Exception {
		Message.IMCustomBiaoqing imBiaoqing = Message.IMCustomBiaoqing.parseFrom(data.imMessage.getBody());
		DefineBiaoQing biaoqing = new DefineBiaoQing();
		// With more than one element, image data comes from the image element. If none is found,
		// the method returns before meta is set.
		if (data.elements.length > 1) {
			TIMElem elem = MessageUtils.getInstance().findImageElem(data.elements);
			if (elem == null) {
				return;
			}
			TIMImageElem imageElem = (TIMImageElem) elem;
			if (!data.isOther) {
				// A non-empty url from the proto wins; otherwise the local path of the image
				// element is used.
				String url = TextUtils.isEmpty(imBiaoqing.getUrl()) ? imageElem.getPath() : imBiaoqing.getUrl();
				biaoqing.setContent(url);
				biaoqing.setDesc(imBiaoqing.getDesc());
				biaoqing.setExt(imBiaoqing.getExt());
				biaoqing.setWidth(imBiaoqing.getWidth());
				biaoqing.setHeight(imBiaoqing.getHeight());
				biaoqing.setSize(imBiaoqing.getSize());
				biaoqing.setWsId(imBiaoqing.getId());
			} else {
				// For received stickers, width, height and size come from the Original image, not
				// the proto. If no Original image exists, the sticker stays empty but is still
				// stored.
				for (TIMImage timImage : imageElem.getImageList()) {
					if (timImage.getType() == TIMImageType.Original) {
						String url = TextUtils.isEmpty(imBiaoqing.getUrl()) ? timImage.getUrl() : imBiaoqing.getUrl();
						biaoqing.setContent(url);
						biaoqing.setExt(imBiaoqing.getExt());
						biaoqing.setDesc(imBiaoqing.getDesc());
						biaoqing.setWidth(timImage.getWidth());
						biaoqing.setHeight(timImage.getHeight());
						biaoqing.setSize(timImage.getSize());
						biaoqing.setWsId(imBiaoqing.getId());
					}
				}
			}
		} else {
			// With a single element, every field comes from the proto body.
			biaoqing.setContent(imBiaoqing.getUrl());
			biaoqing.setExt(imBiaoqing.getExt());
			biaoqing.setDesc(imBiaoqing.getDesc());
			biaoqing.setWidth(imBiaoqing.getWidth());
			biaoqing.setHeight(imBiaoqing.getHeight());
			biaoqing.setSize(imBiaoqing.getSize());
			biaoqing.setWsId(imBiaoqing.getId());
		}
		history.setMeta(JSONObject.toJSONString(biaoqing));

	}

}
