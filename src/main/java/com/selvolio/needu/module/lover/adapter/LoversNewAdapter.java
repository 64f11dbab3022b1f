/*
 * Renders the cp list: each row shows portrait, name with an optional status prefix, last message,
 * active time, unread badge, intimacy value, a friend or cp tag and an optional checkbox for batch
 * selection. Four special uids stand for fixed entries; they get built-in icons and skip the
 * per-user details. Check changes are written back to the WELoversUserInfo and forwarded to
 * OnCheckChangedListener, and every notifyDataSetChanged also calls OnDataChangedListener. Mode 1,
 * set at construction, turns row text white.
 */
package com.selvolio.needu.module.lover.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.redpoint.RedPointCount;
import com.selvolio.needu.module.chat.adapter.FriendListAdapter;
import com.selvolio.needu.module.common.helper.BadgeViewHelper;
import com.selvolio.needu.module.lover.ui.fragment.LoversNewFragment;
import com.melvevan.libs.constant.work.Gender;

import java.util.List;

/**
 * cp列表adapter
 */
public class LoversNewAdapter extends BaseAdapter {

    private Context context;
    private List<WELoversUserInfo> users;
    private OnCheckChangedListener checkListener;
    private OnDataChangedListener dataChangedListener;
    /**
     * Set only by the constructor; 1 turns row text white, any other value keeps the layout's
     * colours.
     */
    private int mode = 0;


    public interface OnCheckChangedListener {
        void onCheckChanged(WELoversUserInfo userInfo);
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public Object getItem(int i) {
        return getUser(i);
    }

    public LoversNewAdapter(Context context, List<WELoversUserInfo> users, int mode) {
        this.context = context;
        this.users = users;
        this.mode = mode;
    }

    public void setCheckListener(OnCheckChangedListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setDataChangedListener(OnDataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    public int getCount() {
        return users == null ? 0 : users.size();
    }

    public WELoversUserInfo getUser(int i) {
        // Returns null for an index at or past the end as well as for a null list, which bindView
        // treats as nothing to draw.
        return users == null || users.size() <= i ? null : users.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        LoversNewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_lovers_new, null, false);
            holder = new LoversNewHolder();
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (LoversNewHolder) convertView.getTag();
        }
        bindView(holder, i);
        return view;
    }

    public void bindView(LoversNewHolder holder, int position) {
        // When getUser returns null the row is left as it was, so a recycled view keeps its
        // previous content.
        final WELoversUserInfo user = getUser(position);
        if (user == null) {
            return;
        }
        // Colours are only ever set to white here and never reset, which holds because mode is the
        // same for every row of one adapter.
        if (mode == 1) {
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.activeTime.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.value.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.friendType.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        // Special uids get a fixed drawable, and their cached url tag is cleared so the next real
        // user bound into this recycled view reloads its portrait.
        if (user.getUid() == FriendListAdapter.HAREM_ROLE_CODE) {
            holder.portrait.setImageResource(R.drawable.image_assistant);
            holder.portrait.setTag(R.id.tag_key, null);
        } else if (user.getUid() == -5) {
            holder.portrait.setImageResource(R.drawable.friends_harem_activity);
            holder.portrait.setTag(R.id.tag_key, null);
        } else if (user.getUid() == -7) {
            holder.portrait.setImageResource(R.drawable.icon_notice);
            holder.portrait.setTag(R.id.tag_key, null);
        } else if (user.getUid() == -6) {
            holder.portrait.setImageResource(R.drawable.friends_harem_request);
            holder.portrait.setTag(R.id.tag_key, null);
        } else if (holder.portrait.getTag(R.id.tag_key) == null
                || !TextUtils.equals(user.getHeadimgSmallurl(), (CharSequence) holder.portrait.getTag(R.id.tag_key))
                || TextUtils.isEmpty(user.getHeadimgSmallurl())) {
            // 同一个头像地址不重复加载
            holder.portrait.setTag(R.id.tag_key, user.getHeadimgSmallurl());
            // The tag holds the url last loaded into this view: a recycled view tagged "a.jpg"
            // bound to a user with "a.jpg" skips loading, "b.jpg" reloads, and an empty url always
            // loads so the default portrait replaces the old picture. A null url is passed on as
            // an empty string.
            ImageLoader.displayImageWithScaleType(holder.portrait, (user.getHeadimgSmallurl() == null ? "" : user.getHeadimgSmallurl()), R.drawable.default_portrait);
        }
        // The nickname is trimmed, but a non-empty remark replaces it in the displayed name.
        String nickname = user.getNickname().trim();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Sealed takes precedence over cancelled; the grey span covers only the bracketed tag, not
        // the name appended after it.
        if (user.isSealedCp()) {
            String ss = "[已封号]";
            SpannableString spannableString = new SpannableString(ss);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_desc_qv)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(spannableString);
        } else if (user.isCancelledCp()) {
            String sss = "[已注销]";
            SpannableString spannableString = new SpannableString(sss);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_desc_qv)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(spannableString);
        }
        sb.append((!TextUtils.isEmpty(user.getRemark()) ? user.getRemark() : nickname));
        holder.name.setText(sb);
        // The four fixed entries hide message and active time and drop the gender icon; real users
        // show time-ago from action time, the last message only when non-empty, and a male, female
        // or no icon from their sex.
        if (user.getUid() == FriendListAdapter.HAREM_ROLE_CODE || user.getUid() == -5 || user.getUid() == -7 || user.getUid() == -6) {
            holder.text.setVisibility(View.GONE);
            holder.activeTime.setVisibility(View.GONE);
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.activeTime.setVisibility(View.VISIBLE);
            holder.activeTime.setText(DateTimeUtils.formatTimeAgo(user.getAction_time()));
            if (TextUtils.isEmpty(user.getLastMessage())) {
                holder.text.setVisibility(View.GONE);
            } else {
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(CommonUtils.parseHtmlWithFacesDefaultColor(context, user.getLastMessage(), false));
            }
            if (user.getSex() == Gender.male.value) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_man, 0);
            }else if (user.getSex() == Gender.female.value) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_woman, 0);
            } else {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        // Uid -5 with unread count -1 shows a single dot through circle count 1; a count of 0
        // hides the badge but keeps its space, and any other count is passed to bindUnreadBadge as
        // the count.
        if (user.getUid() == -5 && user.getUnReadCount() == -1) {
            BadgeViewHelper.bindUnreadBadge(holder.badge, new RedPointCount().setCircleCount(1));
        } else if (user.getUnReadCount() == 0) {
            holder.badge.setVisibility(View.INVISIBLE);
        } else {
            BadgeViewHelper.bindUnreadBadge(holder.badge, new RedPointCount().setCount(user.getUnReadCount()));
        }

        // Intimacy 0 hides the value while keeping its space; otherwise it is formatted into the
        // cp value string.
        if (0 == user.getIntimacy()) {
            holder.value.setVisibility(View.INVISIBLE);
        } else {
            holder.value.setVisibility(View.VISIBLE);
            holder.value.setText(context.getString(R.string.cp_value_, user.getIntimacy()));
        }
        // isSpecialUser treats every negative uid as special, so those rows never get a visible
        // checkbox. A hidden box is INVISIBLE in batch mode, keeping its space beside checkable
        // rows, and GONE otherwise.
        if (user.isShowCheckBox() && !isSpecialUser(user)) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            if (LoversNewFragment.isBatchMode) {
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

        }
        // The new listener must replace the old one before setChecked below; otherwise restoring
        // this row's state would fire the listener left from the view's earlier user and write to
        // that user. Because the listener fires on any change, restoring a recycled box can still
        // report this user to checkListener with its own stored value.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                user.setChecked(isChecked);
                if (checkListener != null) {
                    checkListener.onCheckChanged(user);
                }
            }
        });
        holder.checkBox.setChecked(user.isChecked());
        if (user.getUid() == FriendListAdapter.HAREM_ROLE_CODE || user.getUid() == -5 || user.getUid() == -7 || user.getUid() == -6) {
            holder.friendType.setVisibility(View.GONE);
        } else {
            holder.friendType.setVisibility(View.VISIBLE);

            // Uids found in sweetMessages, keyed by the uid as a string, get the friend tag in
            // black; all others get the cp tag with its own background and white text.
            if (AppInitializer.getInstance().sweetMessages.hasItem("" + user.getUid())) {
                holder.friendType.setText(context.getString(R.string.friend));
                holder.friendType.setBackgroundResource(R.drawable.bg_corner_lover_friend);
                holder.friendType.setTextColor(ContextCompat.getColor(context, R.color.text_black_qv));
            } else {
                holder.friendType.setText(context.getString(R.string.cp));
                holder.friendType.setBackgroundResource(R.drawable.bg_corner_lover_cp);
                holder.friendType.setTextColor(ContextCompat.getColor(context, R.color.text_color_white));
            }
        }
    }

    /**
     * Broader than the four fixed uids checked in bindView: any negative uid counts as special.
     */
    private boolean isSpecialUser(WELoversUserInfo user) {
        return user.getUid() == FriendListAdapter.HAREM_ROLE_CODE || user.getUid() < 0;
    }

    @Override
    public void notifyDataSetChanged() {
        // The data-changed listener runs after the base notify, on every refresh, whether it comes
        // from a setter or from outside.
        super.notifyDataSetChanged();
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
    }

    private static class LoversNewHolder {
        ImageView portrait;
        TextView badge;
        TextView name;
        TextView text;
        TextView activeTime;
        TextView value;
        CheckBox checkBox;
        TextView friendType;

        /**
         * Resolves every child view once, when a row is inflated, so later binds reuse them.
         */
        public void bindViews(View view) {
            portrait = (ImageView) view.findViewById(R.id.item_img_portrait);
            badge = (TextView) view.findViewById(R.id.item_badge);
            name = (TextView) view.findViewById(R.id.item_name);
            text = (TextView) view.findViewById(R.id.item_text);
            activeTime = (TextView) view.findViewById(R.id.item_active_time);
            value = (TextView) view.findViewById(R.id.item_value);
            checkBox = (CheckBox) view.findViewById(R.id.item_chat_cb);
            friendType = (TextView) view.findViewById(R.id.tv_item_friend_type);
        }

    }
}
