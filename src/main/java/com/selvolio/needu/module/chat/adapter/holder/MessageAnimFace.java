/*
 * Binds an animated-face chat message. The history's meta JSON is parsed into a DfaceMeta, and
 * DfaceMetaHelper.createMeta builds an animation from it, using whether the message was received
 * and a controller whose end callback marks the history read. A DFaceAnimation is shown in a plain
 * ImageView; any other animation type goes to the AnimGifImageView. The other view is hidden, and
 * bindMeta gets a flag telling whether the message was already read.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.lib.im.model.DfaceMeta;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.chat.helper.DfaceMetaHelper;
import com.selvolio.needu.module.chat.helper.anim.AnimationController;
import com.selvolio.needu.module.chat.helper.anim.BaseChatAnimation;
import com.selvolio.needu.module.chat.helper.anim.DFaceAnimation;
import com.selvolio.needu.module.common.widget.AnimGifImageView;

import java.util.List;

public class MessageAnimFace extends ChatItemHolder {
    @BindView(R.id.item_anim_face)
    AnimGifImageView animFaceView;
    @BindView(R.id.item_anim_face_dynamic)
    ImageView animFaceDynamicView;

    public MessageAnimFace(final ChatMessageAdapter adapter, View itemView, int chatType) {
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

        // Reads the item from the passed state list rather than from the adapter, and does not
        // check isAdapterReleased.
        final BaseHistory his = state.get(position);
        String rawData = his.getMeta();
        DfaceMeta meta = null;
        try {
            meta = JSONObject.parseObject(rawData, DfaceMeta.class);
        } catch (Exception e) {
            // A parse failure, a null meta or a null animation returns early, leaving both views
            // as the previous bind left them.
            return;
        }
        if (meta == null) return;
        final boolean isReceived = his.getIsOut() == MessageDirection.isReceive.code;
        DfaceMetaHelper faceHelper = new DfaceMetaHelper();
        BaseChatAnimation faceAnim = DfaceMetaHelper.createMeta(new AnimationController() {

            @Override
            public void onAnimationStart(boolean isShowing, BaseChatAnimation animation) {
            }

            @Override
            public void onAnimationEnd(boolean isShowing, BaseChatAnimation animation) {
                // Only the in-memory history's unread field changes here, so a later bind of the
                // same item passes true as bindMeta's last argument.
                his.setUnread(ReadStatus.read.code);
            }

        }, meta, false, isReceived);
        if (faceAnim == null) return;
        // The animation's runtime type picks the target view, and the unused view is set to GONE
        // so only one face is visible.
        if (faceAnim instanceof DFaceAnimation) {
            animFaceView.setVisibility(View.GONE);
            animFaceDynamicView.setVisibility(View.VISIBLE);
            faceHelper.bindMeta(animFaceDynamicView,
                    faceAnim, position, his.getUnread() == ReadStatus.read.code ? true : false);
        } else {
            animFaceView.setVisibility(View.VISIBLE);
            animFaceDynamicView.setVisibility(View.GONE);
            // Background drawing is switched off only on the GIF view, and only in this branch.
            animFaceView.setEnableDrawBackground(false);
            faceHelper.bindMeta(animFaceView,
                    faceAnim, position, his.getUnread() == ReadStatus.read.code ? true : false);
        }
    }
}
