/*
 * Binds a dice chat message. The content is parsed to an integer and clamped to a face from 1 to
 * 6. An unread message gets the rolling animation, and a pooled background thread waits 2.2 s,
 * marks the item read, saves it through adapter.bindHistory, and posts message 1 with the position
 * to the adapter's uiHandler. A message already read shows the static drawable named dice_ plus
 * the face number.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.melvevan.libs.util.StringUtils;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.constant.ReadStatus;

import java.util.List;

public class MessageAdventureDiceHolder extends ChatItemHolder {

    @BindView(R.id.item_chat_adventuredice)
    ImageView faceContent;

    public MessageAdventureDiceHolder(ChatMessageAdapter adapter, View itemView, int chatType) {
        super(adapter, itemView, chatType);
    }

    @Override
    protected boolean getAllLayoutIds() {
        return false;
    }

    @Override
    protected void bindExtra(int textColor) {

    }

    @Override
    public void bindItem(Context context, List<BaseHistory> state, final int position) {

        // isAdapterReleased is checked first because the next line dereferences adapterRef.get().
        if (isAdapterReleased()) return;

        BaseHistory his = adapterRef.get().getItem(position);

        final AnimationDrawable diceAnimation = (AnimationDrawable) getAdapterContext().getResources().getDrawable(R.drawable.anim_dice);
        // clamp the rolled value to a valid die face
        int diceNumber = StringUtils.getInstance().parseIntSafe(his.getContent());
        // Two one-sided clamps: for example, 0 becomes 1 and 9 becomes 6, while 4 passes
        // unchanged.
        diceNumber = diceNumber < 1 ? 1 : diceNumber;
        diceNumber = diceNumber > 6 ? 6 : diceNumber;
        if (his.getUnread() == ReadStatus.unRead.code) {
            faceContent.setImageDrawable(diceAnimation);
            startDiceAnimation(position, diceAnimation);
        } else {
            // The drawable is found by name at runtime. A face of 3 resolves the identifier for
            // "dice_3" in this app's package.
            faceContent.setImageDrawable(getAdapterContext().getResources().getDrawable(getAdapterContext().getResources().getIdentifier("dice_" + diceNumber, "drawable", getAdapterContext().getPackageName())));
        }

    }

    /**
     * Runs on the binding thread to start the animation, then hands the wait and the state change
     * to AppInitializer's thread pool.
     */
    private void startDiceAnimation(final int position, final AnimationDrawable diceAnimation) {

        diceAnimation.start();
        AppInitializer.getInstance().threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // let the roll animation play before marking the message as read
                try {
                    Thread.sleep(2200L);
                } catch (Exception e) {
                    // An interrupted sleep is only printed, and the item is marked read straight
                    // away.
                    e.printStackTrace();
                }
                final ChatMessageAdapter adapter = adapterRef.get();
                if (adapter == null) return;
                // The adapter, context and index are checked again after the sleep, because the
                // adapter or its list may have changed while the worker waited.
                if (getAdapterContext() != null && adapter.getItems() != null && position < adapter.getItems().size()) {
                    if (adapter.uiHandler == null) return;
                    BaseHistory chatHistory = adapter.getItems().get(position);
                    // Marking the item read and saving it through bindHistory means the next bind
                    // of this row takes the static-face branch instead of rolling again.
                    chatHistory.setUnread(ReadStatus.read.code);
                    adapter.bindHistory(chatHistory);
                    if (adapter.uiHandler != null) {
                        Message msg = adapter.uiHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = position;
                        // The message carries what = 1 and the position as obj, for the adapter's
                        // UI-thread handler to act on.
                        adapter.uiHandler.sendMessage(msg);
                    }

                }
            }
        });
    }
}
