/*
 * Shows a sound-face message as text and plays its sound through the media player shared by the
 * adapter. The label and the raw sound id both come from FaceMapNew lookups on the message content
 * with key type 1. A click either starts playback, animating the bubble's left or right compound
 * drawable, or stops the sound already playing. A long click opens the adapter's menu, which
 * always offers DEL and adds REVOCATION for an outgoing message still inside its time limit.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.common.model.FaceMapNew;

import java.util.List;

/**
 * 语音消息ViewHolder
 */
public class MessageSoundHolder extends ChatItemHolder{

    @BindView(R.id.item_chat_sound)
    TextView soundContent;

    public MessageSoundHolder(ChatMessageAdapter adapter, View itemView, int viewType) {
        super(adapter, itemView, viewType);
    }

    @Override
    protected void bindExtra(int color) {
        // The color passed in is ignored; this row always uses the text_content_qv color.
        soundContent.setTextColor(ContextCompat.getColor(getAdapterContext(),R.color.text_content_qv));
    }

    @Override
    public void bindItem(Context context, List<BaseHistory> datas, int position) {
        if (isAdapterReleased()) return;

        BaseHistory history=adapterRef.get().getItem(position);

        String txt = history.getContent();
        soundContent.setText(FaceMapNew.getDescriptionByFaceKey(1, txt));

        soundContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdapterReleased()) return;

                // The play branch runs when no player exists or when
                // isOtherResourcePlaying(position) is true; otherwise the player is stopped.
                if (adapterRef.get().mediaPlayer==null || adapterRef.get().mediaPlayer.isOtherResourcePlaying(position)) {
                    TextView tv = (TextView) v;
                    Drawable[] dr = tv.getCompoundDrawables();
                    // getCompoundDrawables returns left, top, right, bottom, so a received message
                    // animates its left drawable and a sent one its right. The chosen drawable
                    // must be an AnimationDrawable or the cast throws.
                    AnimationDrawable adr = (AnimationDrawable) dr[(history.getIsOut() == MessageDirection.isReceive.code) ? 0 : 2];
                    int soundId = NumberParser.getInstance().parseId(FaceMapNew.getFilePathByFaceKey(1, history.getContent()));
                    // A sound id of 0 means no playable resource was found, so nothing is played.
                    if (soundId == 0) return;
                    // This check stands apart from the one above because the play branch is also
                    // entered when no media player exists.
                    if (adapterRef.get().mediaPlayer!=null) {
                        adapterRef.get().mediaPlayer.playRawResource(soundId, position, adr, null);
                    }
                } else {
                    adapterRef.get().mediaPlayer.stop();// 点击的是其它的录音就停止当前语音播放
                }
            }
        });

        soundContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isAdapterReleased()) return false;

                String items[];
                // An outgoing message within the time limit gets {"DEL", "REVOCATION"}; an
                // outgoing message past it, or any received message, gets only {"DEL"}.
                if (history.getIsOut() == MessageDirection.isOut.code) {
                    if (isTimeGapOver(history)) {
                        items = new String[]{"DEL"};
                    } else {
                        items = new String[]{"DEL", "REVOCATION"};
                    }
                } else {
                    items = new String[]{"DEL"};
                }
                adapterRef.get().bindImageTexts(v,position, items);
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    @Override
    protected boolean getAllLayoutIds() {
        return false;
    }

}
