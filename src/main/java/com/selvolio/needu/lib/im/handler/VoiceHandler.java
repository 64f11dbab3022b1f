package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.FileUtil;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.IMVoiceMeta;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.ReadStatus;

public class VoiceHandler extends AbstractIMMessage {

	public VoiceHandler(BaseMessageWrapper msgWrapper) {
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
		Message.IMVoice imVoice = Message.IMVoice.parseFrom(data.imMessage.getBody());
		final String url = imVoice.getUrl();
		IMVoiceMeta meta = new IMVoiceMeta();
		meta.setDuration(imVoice.getDuration());
		meta.setUrl(url);
		history.setMeta(JSONObject.toJSONString(meta));

		// Own messages keep the sender's local path as content. Received ones get a generated
		// local audio path and are marked unread.
		if (!data.isOther) {
			String path = imVoice.getPath();
			history.setContent(path);
			// Ext holds the duration as a decimal string, e.g. 7 becomes "7".
			history.setExt(String.valueOf(imVoice.getDuration()));
		} else {
			history.setExt(String.valueOf(imVoice.getDuration()));
			final String filePath = ImageUtil.getAudioFilePath(history.getMyJid(), history.getFriendJid());
			history.setContent(filePath);
			history.setUnread(ReadStatus.unRead.code);
			//复制下载的文件。
			AppInitializer.getInstance().threadPool.execute(new Runnable() {
				@Override
				public void run() {
					FileUtil.copyFile(filePath, url);
				}
			});
		}


	}

}
