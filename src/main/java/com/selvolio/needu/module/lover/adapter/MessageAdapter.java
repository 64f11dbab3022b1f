package com.selvolio.needu.module.lover.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.redpoint.RedPointCount;
import com.selvolio.needu.module.chat.adapter.FriendListAdapter;
import com.selvolio.needu.module.common.helper.BadgeViewHelper;
import com.melvevan.libs.constant.work.Gender;

import java.util.List;

/**
 * Adapter for conversation rows. A row whose friend JID parses to the harem role code, -5, -6 or
 * -7 is drawn as a fixed entry with a stock icon and no preview text or time.
 */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<MsgList> messages;
    private ItemClickListener itemClickListener;
    /**
     * A value of 1 turns the name, preview and time text white. It is set only in the constructor,
     * so every row of one adapter shares it.
     */
    private int style = 0;
    /**
     * Called after every notifyDataSetChanged, once the list's own observers have been told.
     */
    private DataChangeListener dataChangeListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MessageAdapter(Context context, List<MsgList> messages, int style) {
        this.context = context;
        this.messages = messages;
        this.style = style;
    }

    public void setDataChangeListener(DataChangeListener listener) {
        dataChangeListener = listener;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when the data changes.
        return position;
    }

    /**
     * Returns null for a null list or a position at or past the end, instead of throwing.
     */
    public MsgList getMessage(int position) {
        return (messages != null && messages.size() > position) ? messages
                .get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null, false);
            holder = new MessageViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        convertView.setOnClickListener(v -> itemClickListener.onItemClick(getMessage(position)));
        return convertView;
    }

    private static class MessageViewHolder {
        ImageView portrait;
        TextView badge, name, text, activeTime, sexAge;

        public void bindViews(View convertView) {
            portrait = (ImageView) convertView.findViewById(R.id.item_img_portrait);
            badge = (TextView) convertView.findViewById(R.id.item_badge);
            name = (TextView) convertView.findViewById(R.id.item_name);
            sexAge = (TextView) convertView.findViewById(R.id.item_sex_age);
            text = (TextView) convertView.findViewById(R.id.item_text);
            activeTime = (TextView) convertView.findViewById(R.id.item_active_time);
        }
    }

    public void bindView(MessageViewHolder holder, int position) {
        final MsgList message = getMessage(position);
        if (message == null) {
            return;
        }

        if (style == 1) {
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.activeTime.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        // Stays 0 when the JID is empty. 0 matches none of the special codes, so the row is drawn
        // as an ordinary conversation.
        long friendUid = 0;
        if (!TextUtils.isEmpty(message.getFriendJid())) {
            friendUid = NumberParser.getInstance().parseLong(message.getFriendJid());
        }
        // Special conversations (assistant, -5 activity, -7 notice, -6 request) use fixed icons
        if (friendUid == FriendListAdapter.HAREM_ROLE_CODE) {
            holder.portrait.setImageResource(R.drawable.image_assistant);
            holder.portrait.setTag(R.id.tag_key, null);
        } else if (friendUid == -5L) {
            holder.portrait.setImageResource(R.drawable.friends_harem_activity);
            holder.portrait.setTag(R.id.tag_key, null);
        } else if (friendUid == -7L) {
            holder.portrait.setImageResource(R.drawable.icon_notice);
            holder.portrait.setTag(R.id.tag_key, null);
        } else if (friendUid == -6L) {
            holder.portrait.setImageResource(R.drawable.friends_harem_request);
            holder.portrait.setTag(R.id.tag_key, null);
        } else if (holder.portrait.getTag(R.id.tag_key) == null
                || !TextUtils.equals(message.getPortraitUrl(), (CharSequence) holder.portrait.getTag(R.id.tag_key))
                || TextUtils.isEmpty(message.getPortraitUrl())) {
            holder.portrait.setTag(R.id.tag_key, message.getPortraitUrl());
            ImageLoader.displayImageWithScaleType(holder.portrait,
                    message.getPortraitUrl()==null?"":message.getPortraitUrl(),
                    R.drawable.default_portrait);
        }
        String nicknameTrim = message.getNickname().trim();
        String username =TextUtils.isEmpty(message.getNickname())?nicknameTrim:message.getNickname();

        holder.name.setText(username);
        if (friendUid == FriendListAdapter.HAREM_ROLE_CODE || friendUid == -5L
                || friendUid == -7L || friendUid == -6L) {
            holder.text.setVisibility(View.GONE);
            holder.activeTime.setVisibility(View.GONE);
            // Special rows also clear any drawables on the name.
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.activeTime.setVisibility(View.VISIBLE);
            holder.activeTime.setText(DateTimeUtils.formatTimeAgo(message.getLastTimestamp()));
            if (TextUtils.isEmpty(message.getLastMsg())) {
                holder.text.setVisibility(View.GONE);
            } else {
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(CommonUtils.parseHtmlWithFacesDefaultColor(context, message.getLastMsg(), false));
            }
            // A sex of 0 or below hides the badge. Any positive value other than the male code
            // gets the female icon and background.
            if (message.getFriendSex() > 0) {
                holder.sexAge.setCompoundDrawablesWithIntrinsicBounds((message.getFriendSex() == Gender.male.value) ?
                                R.drawable.icon_man_mini : R.drawable.icon_woman_mini, 0,
                        0, 0);
                holder.sexAge.setBackgroundResource((message.getFriendSex() == Gender.male.value) ?
                        R.drawable.icon_man_mini_bg : R.drawable.icon_woman_mini_bg);
                holder.sexAge.setVisibility(View.VISIBLE);
            } else {
                holder.sexAge.setVisibility(View.GONE);
            }
            holder.sexAge.setText(CommonUtils.getAgeFromBirthday(message.getBirthday()));
        }

        // The activity entry with unread -1 shows a single dot instead of a count.
        if (friendUid == -5L && message.getUnread() == -1) {
            BadgeViewHelper.bindUnreadBadge(holder.badge, new RedPointCount().setCircleCount(1));
        } else if (message.getUnread() == 0) {
            // INVISIBLE hides the badge but keeps its space, so the row layout does not shift.
            holder.badge.setVisibility(View.INVISIBLE);
        } else {
            BadgeViewHelper.bindUnreadBadge(holder.badge, new RedPointCount().setCount(message.getUnread()));
        }
    }

    private boolean isSystemUser(WELoversUserInfo user) {
        return (user.getUid() == FriendListAdapter.HAREM_ROLE_CODE || user.getUid() < 0);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged();
        }
    }

    public interface DataChangeListener {
        void onDataChanged();
    }

    public interface ItemClickListener {
        void onItemClick(MsgList data);
    }

}
