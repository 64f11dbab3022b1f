/*
 * Lists BaseUser entries in the item_ccp row layout, giving every row 10dp of padding on all
 * sides. MyHolder.bindData fills avatar, name, city, last action time, mood, a sex icon with age,
 * and two click targets. The avatar opens the user's person page and the like text opens
 * PrivateChat. Before drawing, the root view's tag is checked: if it already holds the same
 * BaseUser object, the row is left as it is. Item ids are the raw positions.
 */
package com.selvolio.needu.module.lover.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.ui.PrivateChat;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.widget.EllipsizeTextView;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.melvevan.libs.constant.work.Gender;

public class CCPAdapter extends BaseRecyclerAdapter<BaseUser> {

    private BaseActivity activity;
    Vibrator vibrator;
    int padding;

    public CCPAdapter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // getSystemService may return null, so the vibrator field can be null and any use of it
        // needs a null check.
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The 10dp padding is converted to pixels once here and reused for every holder in
        // newHolder.
        padding = ViewUtils.dpToPx(getContext(), 10);
    }

    @Override
    protected BaseHolder newHolder(View view, int position) {
        // The same pixel padding goes on all four sides, overwriting any padding the row layout
        // declared.
        view.setPadding(padding, padding, padding, padding);
        return new MyHolder(view);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_ccp};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        super.onBindViewHolder(holder, position);
        MyHolder viewHolder = (MyHolder) holder;
        // isBound compares the row's tag with the item now at this position, so a row that already
        // shows this exact user object returns early.
        if (viewHolder.isBound(position)) {
            return;
        }

        if (vibrator != null) {
            vibrator.hasVibrator();
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it follows a row's place in the list rather than which
        // user is shown there.
        return position;
    }

    protected class MyHolder extends BaseHolder {

        @BindView(R.id.item_img)
        ImageView imageView;

        @BindView(R.id.item_name)
        TextView nameView;

        @BindView(R.id.item_mood)
        EllipsizeTextView moodView;

        @BindView(R.id.item_desc)
        TextView descView;

        @BindView(R.id.tv_info)
        TextView tvInfo;

        @BindView(R.id.tv_city)
        TextView tvCity;
        @BindView(R.id.text_room)
        TextView tvRoom;
        @BindView(R.id.text_like)
        TextView tvLike;
        @BindView(R.id.item_time)
        TextView timeView;

        public MyHolder(View view) {
            super(view);
        }

        // true when the root view is already showing the item at this position
        public boolean isBound(int position) {

            boolean isBound = false;

            BaseUser user = getItem(position);

            Object tag = getRootView().getTag(R.id.tag_item_key);

            // This is a reference comparison, not equals(): a fresh BaseUser with identical data
            // counts as unbound and is drawn again. A null tag never matches, even if getItem
            // returns null.
            if (tag != null && tag == user) {
                isBound = true;
            }
            return isBound;
        }

        @Override
        public void bindData(int position) {

            if (isBound(position)) {
                return;
            }

            BaseUser user = getItem(position);

            // The tag is set before the views are filled, and it is the value isBound checks on
            // the next call for this row.
            getRootView().setTag(R.id.tag_item_key, user);

            // The head image URL goes through ImageUtil.replaceImageSize with a 250 by 250 size
            // segment, and default_portrait is the placeholder.
            ImageLoader.displayImageWithScaleType(imageView, ImageUtil.replaceImageSize(user.getHeadImgIconUrl(), "/w/250/h/250"), R.drawable.default_portrait);
            nameView.setText(user.getNickname());
            tvCity.setText(user.getCity());
            // The relative time from formatTimeAgo is placed into the user_action_time_ string
            // resource.
            timeView.setText(getContext().getString(R.string.user_action_time_, DateTimeUtils.formatTimeAgo(user.getActionTime())));

            // Each click reads the user from the clicked view's tag, so it always gets the user
            // from the latest bind even though a new listener is attached every time.
            imageView.setTag(R.id.tag_key, user);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseUser user = (BaseUser) v.getTag(R.id.tag_key);
                    BaseActivity.startPersonPage(getContext(), user.getUid(), user.getNickname());
                }
            });

            if (TextUtils.isEmpty(user.getMood())) {
                // INVISIBLE hides the text but keeps its space, so rows with and without a mood
                // keep the same layout.
                moodView.setVisibility(View.INVISIBLE);
            } else {
                moodView.setVisibility(View.VISIBLE);
                moodView.setText(user.getMood());
            }

            // The sex icon is set only when sex > 0, and any positive code other than male gets
            // the girl icon. For 0 or below, the drawable is cleared.
            if (user.getSex() > 0) {
                tvInfo.setCompoundDrawablesWithIntrinsicBounds(user.getSex() == Gender.male.value ? R.drawable.ic_cp_boy : R.drawable.ic_cp_girl, 0, 0, 0);
            } else {
                tvInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The age comes from the birthday and is shown next to the sex icon chosen above.
            tvInfo.setText(CommonUtils.getAgeFromBirthday(user.getBirthday()));

            tvLike.setTag(R.id.tag_key, user);
            tvLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseUser user = (BaseUser) v.getTag(R.id.tag_key);
                    Intent intent = new Intent(getContext(), PrivateChat.class);
                    // PrivateChat receives the friend's uid, nickname and head icon URL under
                    // these three extra keys.
                    intent.putExtra("friendUid", user.getUid());
                    intent.putExtra("friendNickname", user.getNickname());
                    intent.putExtra("friendIcon", user.getHeadImgIconUrl());
                    getContext().startActivity(intent);
                }
            });
        }
    }

}
