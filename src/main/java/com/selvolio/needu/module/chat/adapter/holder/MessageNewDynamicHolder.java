/*
 * Renders a chat row announcing a new post by a user, with the post data stored as JSON in the
 * item's meta. bindData parses it into UserNewDynamic and looks up a local lovers record for the
 * poster to show a nickname tip. It then fills the post text and a relative time, and shows an
 * image, a video thumbnail with a play mark, or a voice frame depending on the post type. Tapping
 * the content opens PersonPageActivity with the post id, the poster's uid and the nickname. The
 * context for strings and the activity launch comes from the adapter, which is held weakly.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.model.UserNewDynamic;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageNewDynamicHolder extends BaseItemAdapter.ItemViewHolder<BaseHistory> {
    @BindView(R.id.ly_main_new_dynamic)
    View newDynamicLayout;
    @BindView(R.id.tv_message_dynamic_tips)
    TextView tvTips;
    @BindView(R.id.tv_message_dynamic_bbs)
    TextView tvBbs;
    @BindView(R.id.tv_message_dynamic_time)
    TextView tvTime;
    @BindView(R.id.iv_message_dynamic_img)
    ImageView ivImg;
    @BindView(R.id.iv_message_dynamic_play)
    ImageView ivPlay;
    @BindView(R.id.fl_message_dynamic_img)
    View viewImage;
    @BindView(R.id.fl_message_dynamic_voice)
    View viewVoice;
    @BindView(R.id.fl_message_dynamic_content)
    View viewContent;
    /**
     * Weak so the holder does not keep the adapter alive; getContext dereferences it without a
     * check, so callers must know it is still set.
     */
    protected WeakReference<ChatMessageAdapter> contextRef;

    public MessageNewDynamicHolder(ChatMessageAdapter ctx, View vItem) {
        super(vItem);
        contextRef = new WeakReference<>(ctx);
    }

    @Override
    public void bindData(Context context, List<BaseHistory> list, int position) {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        // Same one-time full-screen-width sizing as the hint row: params are set only while the
        // view has none.
        if (newDynamicLayout.getLayoutParams() == null) {
            int nScreenWidth = AppInitializer.getInstance().screenWidth;
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(nScreenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            newDynamicLayout.setLayoutParams(layoutParams);
        }

        // Reads meta from the list argument; empty or unparseable meta returns without changing
        // any view.
        String meta = list.get(position).getMeta();
        if (TextUtils.isEmpty(meta)) {
            return;
        }
        final UserNewDynamic dynamic = parseDynamic(meta);
        if (dynamic == null) {
            return;
        }
        // Looked up by the poster's uid with the NORMAL relation code; the tip line appears only
        // when a record is found.
        WELoversUserInfo loversUserInfo = ChatDbManager.getInstance().findLoversInfo(dynamic.getUid(), RelationType.NORMAL.code);
        if (loversUserInfo != null) {
            tvTips.setVisibility(View.VISIBLE);
            // The nickname is first inserted into the _post_bbs string, and the result is then
            // parsed as HTML with faces.
            CharSequence text = CommonUtils.parseHtmlWithFacesDefaultColor(getContext(), getContext().getString(R.string._post_bbs, loversUserInfo.getNickname()), false);
            tvTips.setText(text);
            tvTips.setMovementMethod(WeLinkMovementMethod.getInstance());
        } else {
            tvTips.setVisibility(View.GONE);
        }

        tvBbs.setText(CommonUtils.parseHtmlWithFacesDefaultColor(getContext(), dynamic.getText(), false));
        tvTime.setText(DateTimeUtils.getFriendlyTime(dynamic.getCreate_date()));
        // The tip's color comes from the adapter's default for this position, whether or not the
        // tip is visible.
        tvTips.setTextColor(contextRef.get().getDefaultTextColor(position));
        // An empty ref_url hides the whole media frame, whatever the post type is.
        if (TextUtils.isEmpty(dynamic.getRef_url())) {
            viewImage.setVisibility(View.GONE);
        } else {
            viewImage.setVisibility(View.VISIBLE);
            // Voice shows only the voice frame; video shows the image with the play mark; any
            // other type shows the image alone.
            if (TextUtils.equals(dynamic.getBbs_type(), BbsType.voice.key)) {
                viewVoice.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.GONE);
                ivImg.setVisibility(View.GONE);
            } else if (TextUtils.equals(dynamic.getBbs_type(), BbsType.video.key)) {
                viewVoice.setVisibility(View.GONE);
                ivPlay.setVisibility(View.VISIBLE);
                ivImg.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(ivImg, dynamic.getRef_url());
            } else {
                viewVoice.setVisibility(View.GONE);
                ivPlay.setVisibility(View.GONE);
                ivImg.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(ivImg, dynamic.getRef_url());
            }
        }
        // Empty string when no lovers record exists, so the nickname extra passed on click is
        // never null.
        final String nickname = loversUserInfo != null ? loversUserInfo.getNickname() : "";
        // The listener is replaced on every bind and captures this bind's parsed post and
        // nickname.
        viewContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PersonPageActivity.class);
                intent.putExtra("INTENT_BBS_ID", dynamic.getBbs_id());
                intent.putExtra("INTENT_UID", dynamic.getUid());
                intent.putExtra("INTENT_NICKNAME", nickname);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Any parse exception is printed and null is returned.
     */
    private UserNewDynamic parseDynamic(String dynamicStr) {
        UserNewDynamic dynamic = null;
        try {
            dynamic = JSONObject.parseObject(dynamicStr, UserNewDynamic.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dynamic;
    }

    protected Context getContext() {
        return contextRef.get().getContext();
    }
}
