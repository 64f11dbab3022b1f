/*
 * Renders a voice message bubble and drives its playback through the adapter. bindItem reads the
 * duration from the history's ext field to label and size the bubble, shows an unread marker,
 * records whether the message is outgoing, then picks either a downloaded award bubble image or
 * the default left or right bubble. bindExtra places the play icon on the side that matches isOut,
 * so it depends on bindItem having set that field first; it is also called back once the award
 * image loads. Taps stop or start playback through the adapter's mediaPlayer, and long presses
 * open a delete or revoke menu.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.lib.im.model.IMVoiceMeta;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.common.helper.NinePatchImageLoader;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.model.BaseUser;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 语音消息点击处理
 */
public class MessageVoiceHolder extends ChatItemHolder {

	@BindView(R.id.item_chat_voice_ly)
	View voiceView;
	@BindView(R.id.item_chat_voice_time)
	TextView voiceTime;
	@BindView(R.id.item_chat_voice_play)
	TextView voicePlay;

	/**
	 * Set on each bindItem call and read later by bindExtra and by the image-load callback.
	 */
	boolean isOut;

	public MessageVoiceHolder(ChatMessageAdapter adapter, View itemView, int position) {
		super(adapter, itemView, position);
	}

	@Override
	protected void bindExtra(int textColor) {
		// A bubble text colour that differs from the default selects the other icon variant.
		int defaultTextColor = ContextCompat.getColor(getAdapterContext(), R.color.text_content_qv);
		@DrawableRes int phoneticRightRawId = R.drawable.phonetic_play_left;//左边的控件
		if(textColor != defaultTextColor) {//语音播放，小图标白色
			phoneticRightRawId = R.drawable.phonetic_play_right;
		}
		// Outgoing messages put the icon in the right compound position and incoming ones in the
		// left; the click handler reads it back from the same index.
		if(isOut) {//变更右边的语音播放控件
			voicePlay.setCompoundDrawablesWithIntrinsicBounds(0, 0, phoneticRightRawId, 0);
		} else {
			voicePlay.setCompoundDrawablesWithIntrinsicBounds(phoneticRightRawId, 0, 0, 0);
		}
	}

    @Override
    public void bindItem(Context context, List<BaseHistory> data, final int position) {
        if (isAdapterReleased()) return;
        final BaseHistory history = adapterRef.get().getItem(position);
        // ext holds the duration as text, so "10" is shown as 10″.
        voiceTime.setText(String.format(Locale.getDefault(),"%s″", history.getExt()));
        int len = NumberParser.getInstance().toInt(history.getExt());
        // Width grows by 2dp per unit of duration from an 80dp base: a duration of 10 gives 100dp.
        voicePlay.setWidth(CommonUtils.dpToPx(adapterRef.get().getContext(), (float) (80 + len * 2)));
        if(history.getUnread() == ReadStatus.unRead.code) {
            voiceTime.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(adapterRef.get().getContext(), R.drawable.notice), null, null);
        }else {
            voiceTime.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
        }

        isOut = history.getIsOut() == MessageDirection.isOut.code; //是否是自己发的消息
        @DrawableRes int raw = this.isOut? R.drawable.air_right : R.drawable.air_left;
        
        MessageUserInfo userInfo = adapterRef.get().getUserInfo(position);

        // Outgoing bubbles use the current user's award list. Incoming ones use the sender's list
        // from the adapter, or null when no user info is known for that row.
        UserAward userAward = isOut?BaseUser.getAwardQiPao(UserSession.currentUser.getAward_list()):BaseUser.getAwardQiPao(userInfo == null?null:userInfo.awardList);
        // The award bubble is loaded only while the adapter is playing audio or recording;
        // otherwise the default bubble is set and the tag is cleared.
        if(null != userAward && (adapterRef.get().isPlayingAudio() || adapterRef.get().isRecording())) {
        	adapterRef.get().imageLoader.loadImage(voicePlay, userAward.generateUrl(), userAward.generateLocalAbsPath(), raw, new NinePatchImageLoader.ImageLoadCallback() {
				@Override
				public void onImageLoaded(View view, String localImagePath) {
					// The tag marks the layout as carrying an award bubble before the text colour
					// is computed from it; the icon is then refreshed for that colour.
					commonLayout.setTag(R.id.tag_key, "award");
					int color = getBubbleTextColor(commonLayout, history, position);//气泡里的颜色
					bindExtra(color);
				}
			});
        } else {
        	voicePlay.setBackgroundResource(raw);
        	commonLayout.setTag(R.id.tag_key, null);
        }
        
        voiceView.setOnClickListener(new View.OnClickListener() {//播放语音
            @Override
            public void onClick(View v) {
                if (isAdapterReleased()) return;
                // When the player reports false from isOtherResourcePlaying for this position, the
                // tap only stops playback.
                if(adapterRef.get().mediaPlayer != null && !adapterRef.get().mediaPlayer.isOtherResourcePlaying(position)) { adapterRef.get().mediaPlayer.stop(); return; }
                // The message is marked read and passed to the adapter before playing, and the
                // unread marker is removed at once.
                history.setUnread(0);
                adapterRef.get().bindHistory(history);
                voiceTime.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand icon of outgoing messages and index 0 the left-hand icon of received
                // ones.
                AnimationDrawable animationDrawable = (AnimationDrawable) voicePlay.getCompoundDrawables()[history.getIsOut()!= MessageDirection.isReceive.code ? 2 : 0];
                String audioPath = history.getContent();
                // The content is tried first as a local file path. If that file is absent, the URL
                // from the voice meta is used, and a parse failure keeps the content path.
                try {
    	            File file = new File(history.getContent());
    	            if(file == null || !file.exists()) {
    	            	audioPath = JSONObject.parseObject(history.getMeta(), IMVoiceMeta.class).getUrl();
    	            }
    			} catch (Exception e) { }
                if(adapterRef.get().mediaPlayer!=null) {
                	adapterRef.get().mediaPlayer.playPath(audioPath, position, animationDrawable, null);
                }
            }
        });

        voiceView.setOnLongClickListener(new View.OnLongClickListener() {//长按弹窗
            @Override
            public boolean onLongClick(View v) {
                if (isAdapterReleased()) return false;
                String [] texts = null;
                // Received messages can only be deleted; own messages also offer revoke until
                // isTimeGapOver reports that the window has passed.
                if(history.getIsOut() != MessageDirection.isOut.code) {//聊天
                    texts = new String[]{"DEL"};//删除
                } else {//自己
                    if(isTimeGapOver(history)) {
                        texts = new String[]{"DEL"};//删除
                    } else {
                        texts = new String[]{"DEL", "REVOCATION"};//删除,撤回
                    }
                }
                adapterRef.get().bindImageTexts(v, position, texts);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

	@Override
	protected boolean getAllLayoutIds() {
		return false;
	}
}
