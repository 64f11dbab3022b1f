/*
 * Binds an image chat message. It sizes the image view from the width and height stored in the
 * message meta, opens ImageViewer on the large image when clicked, and offers delete or revoke
 * options on a long press. Image loading is handed to bindImageMessage along with a progress
 * callback. Every entry point first checks isAdapterReleased and then reads the adapter through
 * adapterRef.get(), so that check must stay ahead of any adapter access. The progress callback
 * runs on the shared thread pool, updates the stored history and posts to the adapter's uiHandler
 * rather than touching views itself.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.lib.im.model.IMImageMeta;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.common.helper.ImageViewerActionForGroupMsgHistory;
import com.selvolio.needu.module.common.helper.ImageViewerActionForMsgHistory;
import com.selvolio.needu.module.common.ui.ImageViewer;

import java.util.List;

/**
 * 图片消息Holder
 */

public class MessagePictureHolder extends ChatItemHolder {
    /**
     * Image view whose layout width and height are recomputed on every bindItem call.
     */
    @BindView(R.id.item_chat_img)
    ImageView imageContent;

    public MessagePictureHolder(ChatMessageAdapter adapter, View itemView, int type) {
        super(adapter, itemView, type);
    }

    /**
     * This holder has no text view, so the bubble text colour passed in is not applied.
     */
    @Override
    protected void bindExtra(int textColor) {

    }

    @Override
    public void bindItem(Context context, final List<BaseHistory> list, final int position) {

        // Returns before any adapter access once the adapter has been released, because every
        // later step dereferences adapterRef.get().
        if(isAdapterReleased()){
            return;
        }

        final BaseHistory history = adapterRef.get().getItem(position);

        // Both sides start at the minimum width, so if reading the meta throws, the image is shown
        // as a square of that size.
        float imageWidth = AppConstants.MiscConstants.IMAGE_MIN_WIDTH, imageHeight = AppConstants.MiscConstants.IMAGE_MIN_WIDTH;

        try {
            final IMImageMeta meta = JSONObject.parseObject(history.getMeta(), IMImageMeta.class);

            float aspectRatio = 1f;

            // A zero height would divide by zero, so the ratio stays 1 and the box comes out
            // square.
            if (meta.getHeight() != 0) {
                aspectRatio = meta.getWidth() / (meta.getHeight() * 1.0f);
            }

            //小于最小宽度的统一设置为最小宽度
            if(meta.getWidth() < AppConstants.MiscConstants.IMAGE_MIN_WIDTH){
                imageWidth = AppConstants.MiscConstants.IMAGE_MIN_WIDTH;
            }
            else{
                // Widths at or above the minimum keep the source width, truncated to an int.
                imageWidth = (int) meta.getWidth();
            }

            // The cap is applied after the floor, so the maximum wins whenever both would apply.
            if(imageWidth > AppConstants.MiscConstants.IMAGE_MAX_WIDTH){
                imageWidth = AppConstants.MiscConstants.IMAGE_MAX_WIDTH;
            }

            // Height follows the clamped width at the source ratio. A 600x300 meta gives a ratio
            // of 2.0, so a width of 600 yields a height of 300; if the cap lowers the width, the
            // height shrinks in step. A ratio of 0 (zero width with a non-zero height) falls back
            // to a square.
            if(aspectRatio != 0.0f){
                imageHeight = imageWidth / aspectRatio;
            }
            else{
                imageHeight = imageWidth;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The computed size overwrites the existing layout params on every bind, so a reused
        // holder never keeps a previous image's size.
        ViewGroup.LayoutParams layoutParams = imageContent.getLayoutParams();

        layoutParams.width = (int) imageWidth;
        layoutParams.height = (int) imageHeight;

        imageContent.setLayoutParams(layoutParams);

        imageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isAdapterReleased()){
                    return;
                }

                // ImageViewer receives a one-element array under "array" holding only this
                // message's large image.
                final String[] images = new String[1];
                images[0] = history.getBigImg();

                Intent intent = new Intent(adapterRef.get().getContext(), ImageViewer.class);
                intent.putExtra("array", images);

                Parcelable action = null;

                // The first matching adapter mode picks the viewer action, with the checks running
                // in this order. The three later branches cast the history to GroupMsgHistory and
                // each passes its own int value (3, 2 or 4).
                if (adapterRef.get().isRecording()) {
                    action = new ImageViewerActionForMsgHistory(
                            history.getFriendJid(),
                            history.getId(),
                            history.getBigImg());
                }
                else if(adapterRef.get().isPlayingAudio()){
                    action = new ImageViewerActionForGroupMsgHistory(
                            ((GroupMsgHistory)history).getGroupId(),
                            3,
                            history.getId(),
                            history.getBigImg());
                }
                else if(adapterRef.get().isGroupChat()){
                    action = new ImageViewerActionForGroupMsgHistory(
                            ((GroupMsgHistory)history).getGroupId(),
                            2,
                            history.getId(),
                            history.getBigImg());
                }
                else if(adapterRef.get().isScrollable()){
                    action = new ImageViewerActionForGroupMsgHistory(
                            ((GroupMsgHistory)history).getGroupId(),
                            4,
                            history.getId(),
                            history.getBigImg());
                }

                // When no mode matches, the intent carries no "action" extra.
                if (action != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("action", action);
                    intent.putExtras(bundle);
                }

                adapterRef.get().getContext().startActivity(intent);
            }
        });

        imageContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(isAdapterReleased()){
                    return false;
                }

                String[] texts;
                // Outgoing messages for which isTimeGapOver reports false also offer REVOCATION;
                // incoming messages and older outgoing ones offer DEL only.
                if (history.getIsOut() == MessageDirection.isOut.code) {
                    boolean timeGapOver = isTimeGapOver(history);
                    if (timeGapOver) {
                        texts = new String[]{"DEL"};
                    } else {
                        texts = new String[]{"DEL", "REVOCATION"};
                    }
                } else {
                    texts = new String[]{"DEL"};
                }
                adapterRef.get().bindImageTexts(v, position, texts);
                // Returning true consumes the long press, so the normal click does not also fire.
                return true;
            }
        });

        // The listener's position parameter shadows the bound position, so the callback works on
        // the position it is handed.
        bindImageMessage(history, position, imageContent, new ChatMessageAdapter.OnAudioProgressListener() {

            @Override
            public void onProgress(float progress, float duration, final int position, final String filePath) {
                // The work moves onto the app thread pool, and no views are touched inside it.
                AppInitializer.getInstance().threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The list may have changed since the callback was registered, so the
                        // position is checked against it before use.
                        if (list == null || list.isEmpty() || position < 0 || position >= list.size()) {
                            return;
                        }
                        if (isAdapterReleased()) {
                            return;
                        }
                        BaseHistory lmh = adapterRef.get().getItem(position);
                        // The item's content is replaced by the delivered file path and stored
                        // back through bindHistory.
                        lmh.setContent(filePath);
                        adapterRef.get().bindHistory(lmh);
                        // The UI side learns which row changed from a message with what=1 and the
                        // position as obj. With no handler the data still changes, but nothing is
                        // posted.
                        if (adapterRef.get().uiHandler != null) {
                            Message msg = adapterRef.get().uiHandler.obtainMessage();
                            msg.what = 1;
                            msg.obj = position;
                            adapterRef.get().uiHandler.sendMessage(msg);
                        }
                    }
                });
            }
        });
    }
}
