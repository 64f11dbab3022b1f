package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.redpoint.RedPointCount;
import com.selvolio.needu.module.common.helper.BadgeViewHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.melvevan.libs.constant.work.Gender;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter for the friend list. Rows with a negative uid are special entries rather than
 * real users.
 */
public class FriendListAdapter extends BaseAdapter {

    /**
     * Negative uids mark special rows. UID_NONE is also compared against sex in getView, where it
     * means no gender icon is set.
     */
    public static final int UID_NONE = -1;
    public static final int UID_HAREM_FORMER = -2;
    public static final int UID_HAREM_DYNAMIC = -3;
    public static final int UID_HAREM_REQUEST = -4;
    public static final int UID_HAREM_OTHER = -5;
    public static final int UID_HAREM_EXTRA = -6;
    public static final int UID_HAREM_LAST= -7;
    /** Real user ids are above this; the special rows above use negative uids. */
    public static final int USER_ID_THRESHOLD = 0;
    public static final int HAREM_ROLE_CODE = UserSession.ASSISTANT_UID;
    private List<WELoversUserInfo> loverList;
    private Context context;

    public FriendListAdapter(Context context, List<WELoversUserInfo> loverList) {
        this.context = context;
        setData(loverList, false);
    }

    /**
     * With append=true, the given items are added to the current list. With append=false, the
     * caller's list itself is adopted, so later changes to it show here. A null list with
     * append=false leaves loverList null, and getCount then returns 0.
     */
    public void setData(List<WELoversUserInfo> pBabySeats, boolean append) {
        if (loverList == null) {
            loverList = new ArrayList<>();
        }
        if (append) {
            loverList.addAll(pBabySeats);
        } else {
            loverList = pBabySeats;
        }
    }

    @Override
    public int getCount() {
        if (loverList == null) {
            return 0;
        }
        return loverList.size();
    }

    @Override
    public Object getItem(int position) {
        if (loverList == null) {
            return null;
        }
        return loverList.get(position);
    }

    /**
     * The position is used as the id, so ids are not stable across data changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Requires a non-null list. getCount returns 0 for a null list, so no rows are requested
        // in that case.
        final WELoversUserInfo lover = this.loverList.get(position);

        final FriendViewHolder viewHolder;
        // Views are looked up once per inflated row and reused through the convertView tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_item, null);
            viewHolder = new FriendViewHolder();
            viewHolder.portraitView = (ImageView) convertView.findViewById(R.id.img_portrait);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
            viewHolder.badgeView = (TextView) convertView.findViewById(R.id.badge);
            viewHolder.activeTimeView = (TextView) convertView.findViewById(R.id.active_time);
            viewHolder.cpValueView = (TextView) convertView.findViewById(R.id.cp_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FriendViewHolder) convertView.getTag();
        }
        // Rows are recycled, so the title's tag is rewritten with the current position on every
        // bind.
        viewHolder.titleView.setTag(position);
        int defaultIcon = R.drawable.default_portrait;
        // Special rows get their own default portrait and no gender drawable. Other rows get the
        // male or female icon unless sex equals UID_NONE (-1).
        if (lover.getUid() == UID_HAREM_FORMER) {
            defaultIcon = R.drawable.friends_harem_former;
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        } else if (lover.getUid() == UID_HAREM_REQUEST) {
            defaultIcon = R.drawable.friends_harem_dynamic;
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        } else if (lover.getUid() == UID_HAREM_EXTRA) {
            defaultIcon = R.drawable.friends_harem_request;
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        } else if (lover.getSex() != UID_NONE) {
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    lover.getSex() == Gender.male.value.intValue() ? R.drawable.icon_man : R.drawable.icon_woman, 0);
        }
        // The portrait reloads only when the URL differs from the one stored under tag_key, so
        // scrolling over the same user avoids reloading. A null URL leaves the tag null, so it is
        // reloaded every time, passing "" with the default icon.
        if (viewHolder.portraitView.getTag(R.id.tag_key) == null ||
                !TextUtils.equals(lover.getHeadimgSmallurl(), (CharSequence) viewHolder.portraitView.getTag(R.id.tag_key))) {
            ImageLoader.displayImageWithScaleType(viewHolder.portraitView, lover.getHeadimgSmallurl()==null ? "" :lover.getHeadimgSmallurl() , defaultIcon);
            viewHolder.portraitView.setTag(R.id.tag_key, lover.getHeadimgSmallurl());
        }
        // The nickname must be non-null. A non-empty remark is shown in place of the nickname.
        String username = lover.getNickname().trim();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Sealed takes precedence over cancelled, so at most one gray prefix comes before the
        // name.
        if (lover.isSealedCp()) {
            String sealedTag = "[已封号]";
            SpannableString sealedSpannable = new SpannableString(sealedTag);
            int foreColor = ContextCompat.getColor(context, R.color.text_desc_qv);
            ForegroundColorSpan graySpan = new ForegroundColorSpan(foreColor);
            sealedSpannable.setSpan(graySpan, 0, sealedSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(sealedSpannable);
        } else if (lover.isCancelledCp()) {
            String cancelTag = "[已注销]";
            SpannableString cancelSpannable = new SpannableString(cancelTag);
            int foreColor = ContextCompat.getColor(context, R.color.text_desc_qv);
            ForegroundColorSpan graySpan = new ForegroundColorSpan(foreColor);
            cancelSpannable.setSpan(graySpan, 0, cancelSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(cancelSpannable);
        }
        ssb.append(!TextUtils.isEmpty(lover.getRemark()) ? lover.getRemark() : username);
        viewHolder.titleView.setText(ssb);
        // Zero unread hides the badge. A count is bound only for special rows (uid < 0).
        if (lover.getUnReadCount() == 0) {
            viewHolder.badgeView.setVisibility(View.INVISIBLE);
        } else {
            if (lover.getUid() < 0) {
                RedPointCount count = new RedPointCount();
                count.setCount(lover.getUnReadCount());
                BadgeViewHelper.bindUnreadBadge(viewHolder.badgeView, count);
            }
        }
        return convertView;
    }

    private class FriendViewHolder {
        ImageView portraitView;
        TextView titleView;
        TextView textView;
        TextView badgeView;
        TextView activeTimeView;
        TextView cpValueView;
    }

}
