/*
 * Binds a chat list row that announces a new mood. It parses the row's history meta as a
 * UserNewMood and shows the mood text and a friendly timestamp. When the mood's author is found as
 * a lover with the NORMAL relation, it also shows a tip naming them and makes the content area
 * open their person page. The adapter is held only through a weak reference: bindData does nothing
 * once it is gone, and both the context and the per-position text colour come from it.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.model.UserNewMood;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;
import com.selvolio.needu.module.lover.constant.RelationType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 新的心情
 */

public class MessageNewMoodHolder extends BaseItemAdapter.ItemViewHolder<BaseHistory> {
    /**
     * Weak so a recycled row does not keep the adapter alive; bindData checks it before any view
     * work.
     */
    protected WeakReference<ChatMessageAdapter> adapterRef;

    @BindView(R.id.ly_main_new_mood)
    View newMoodView;
    @BindView(R.id.tv_message_mood)
    TextView tvMood;
    @BindView(R.id.tv_message_mood_time)
    TextView tvTime;
    @BindView(R.id.tv_message_mood_tips)
    TextView tvTips;
    @BindView(R.id.fl_message_mood_content)
    View viewContent;

    public MessageNewMoodHolder(ChatMessageAdapter adapter, View itemView) {
        super(itemView);
        adapterRef = new WeakReference<>(adapter);
    }

    /**
     * Dereferences the adapter directly, so it is only meaningful while the adapter is still
     * reachable.
     */
    protected Context getContext() {
        return adapterRef.get().getContext();
    }

    @Override
    public void bindData(Context context, List<BaseHistory> list, int position) {
        if (adapterRef == null || adapterRef.get() == null) {
            return;
        }

        // Layout params are created only the first time, as a full screen-width row with
        // wrap-content height; a reused view keeps the ones already set.
        if (newMoodView.getLayoutParams() == null) {
            int width = AppInitializer.getInstance().screenWidth;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            newMoodView.setLayoutParams(params);
        }

        BaseHistory chatMessage = list.get(position);
        String meta = chatMessage.getMeta();
        // Rows without meta bind nothing beyond the layout params above.
        if (TextUtils.isEmpty(meta)) {
            return;
        }

        UserNewMood userNewMood = parseMood(meta);
        // A null result here means the meta could not be parsed, so no text is set.
        if (userNewMood == null) return;

        // The tip depends on finding the mood's uid in the local lover table under the NORMAL
        // relation only.
        final WELoversUserInfo loverInfo = ChatDbManager.getInstance().findLoversInfo(userNewMood.getUid(), RelationType.NORMAL.code);
        if (loverInfo != null) {
            tvTips.setVisibility(View.VISIBLE);
            // The tip is the _update_new_mood format string filled with the lover's nickname,
            // rendered as HTML with faces; the movement method below lets links in it respond to
            // taps.
            tvTips.setText(CommonUtils.parseHtmlWithFacesDefaultColor(AppInitializer.getInstance().getApplication(), getContext().getString(R.string._update_new_mood, loverInfo.getNickname()), false));
            tvTips.setMovementMethod(WeLinkMovementMethod.getInstance());

            viewContent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BaseActivity.startPersonPage(getContext(), loverInfo.getUid(), loverInfo.getNickname());
                }
            });
        } else {
            // Both branches set visibility and the click listener, so a recycled row never keeps
            // the previous item's tip or page link.
            tvTips.setVisibility(View.GONE);
            viewContent.setOnClickListener(null);
        }

        tvMood.setText(CommonUtils.parseHtmlWithFacesDefaultColor(getContext(), userNewMood.getMood(), false));
        tvTime.setText(DateTimeUtils.getFriendlyTime(userNewMood.getCreate_date()));

        // All three texts take the same adapter colour for this position.
        tvTips.setTextColor(adapterRef.get().getDefaultTextColor(position));
        tvMood.setTextColor(adapterRef.get().getDefaultTextColor(position));
        tvTime.setTextColor(adapterRef.get().getDefaultTextColor(position));
    }

    /**
     * Returns null instead of throwing for any fastjson failure, after printing the stack trace;
     * callers treat null as "skip this row".
     */
    private UserNewMood parseMood(String meta) {
        try {
            return JSONObject.parseObject(meta, UserNewMood.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
