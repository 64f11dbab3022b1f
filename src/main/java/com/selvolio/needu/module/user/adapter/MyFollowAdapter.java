/*
 * Lists followed users as RecyclerView rows through BaseRecyclerAdapter, using one layout and one
 * holder type for every row. Each bound row shows the portrait, a name prefixed by a colored
 * sealed or cancelled tag, charm and treasure counts when positive, and a follow button styled
 * from the follow state. Tapping the row opens the person page; tapping the follow button hands
 * the position to the listener set by setOnItemClickListener, unless the user is cancelled.
 * setHideFollowButton hides that button on later binds, and removeUser drops a user and redraws
 * the list.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

/**
 * Description: 我的关注列表
 */
public class MyFollowAdapter extends BaseRecyclerAdapter<User> {

    private ItemClickListener itemClickListener;
    /**
     * Read during every bind, so changing it affects a row only once that row is bound again.
     */
    private boolean hideFollowButton;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MyFollowAdapter(Context context) {
        super(context);
    }

    public void setHideFollowButton(boolean hideFollowButton) {
        this.hideFollowButton = hideFollowButton;
    }

    @Override
    protected BaseHolder newHolder(View v, int viewType) {
        return new MyFollowHolder(v);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[] { R.layout.item_my_follow };
    }

    /**
     * Removes only the first user whose uid matches and leaves the loop at once, so the iterator
     * never advances after the list changes. The whole list is redrawn even when no user matched.
     */
    public void removeUser(int uid) {
        for (User user : data) {
            if (uid == user.getUid()) {
                data.remove(user);
                break;
            }
        }
        notifyDataSetChanged();
    }

    protected class MyFollowHolder extends BaseHolder {
        @BindView(R.id.iv_item_my_follow_img)
        ImageView ivPortrait;
        @BindView(R.id.tv_item_my_follow_name)
        TextView tvName;
        @BindView(R.id.text_charm)
        TextView tvCharm;
        @BindView(R.id.text_treasure)
        TextView tvTreasure;
        @BindView(R.id.tv_item_my_follow_action)
        TextView tvFollow;//关注状态

        @BindView(R.id.charm_layout)
        View charmLy;
        @BindView(R.id.treasure_layout)
        View treasureLy;

        public MyFollowHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final int position) {
            final User user = getItem(position);
            ImageLoader.displayImageWithScaleType(ivPortrait, user.getHeadImgIconUrl(), R.drawable.default_portrait);
            getRootView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PersonPageActivity.class);
                    intent.putExtra("INTENT_UID", Integer.valueOf(user.getUid()));
                    intent.putExtra("INTENT_NICKNAME", user.getNickname());
                    // The from-type extra 3 is added only for the fans-only and mutual follow
                    // states; for other states it is left out.
                    if (user.getFollow_state() == User.FOLLOW_STATE_FANS_ONLY
                            || user.getFollow_state() == User.FOLLOW_STATE_FOLLOW_EACH_OTHER) {
                        intent.putExtra("INTENT_FROM_TYPE", 3);
                    }
                    getContext().startActivity(intent);
                }
            });
            // The status tag gets its own color span over its full length with exclusive bounds,
            // so the nickname appended after it keeps the default color. Sealed takes priority
            // because the cancelled check is an else-if; for example, a sealed user with nickname
            // abc shows as [已封号]abc.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (user.getState() == User.USER_STATE_SEALED) {
                String  sealStr = "[已封号]";
                SpannableString spanString = new SpannableString(sealStr);
                ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_desc_qv));
                spanString.setSpan(span, 0, spanString.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanString);
            }else if(user.getState() == User.USER_STATE_CANCELED){
                String  cancelSt_str = "[已注销]";
                SpannableString spanString_cancel = new SpannableString(cancelSt_str);
                ForegroundColorSpan span_cancel = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_desc_qv));
                spanString_cancel.setSpan(span_cancel, 0, spanString_cancel.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanString_cancel);
            }
            
            builder.append(user.getNickname());
            tvName.setText(builder);

            // Each count's text is set even when its container is hidden, so a zero charm hides
            // the container but still writes 0.
            charmLy.setVisibility(user.getCharm() > 0 ? View.VISIBLE : View.GONE);
            tvCharm.setText(String.valueOf(user.getCharm()));
            treasureLy.setVisibility(user.getTreasure() > 0 ? View.VISIBLE : View.GONE);
            tvTreasure.setText(String.valueOf(user.getTreasure()));
            if (hideFollowButton) {
                tvFollow.setVisibility(View.GONE);
            } else {
                tvFollow.setVisibility(View.VISIBLE);
                // Defaults are a zero label, publish_bg and black text, and the branches below
                // override them per follow state. An unknown state leaves the label at 0, which
                // becomes an empty string, and removes the background through resource 0.
                int followStatusStr = 0;
                int background = R.drawable.publish_bg;
                int color = ContextCompat.getColor(getContext(), R.color.text_black_qv);

                if (user.getFollow_state() == User.FOLLOW_STATE_NOT_FOLLOW
                        || user.getFollow_state() == User.FOLLOW_STATE_FANS_ONLY) {
                    followStatusStr = R.string.focus_on;
                    background = R.drawable.btn_common_blue_bg2;
                    color = ContextCompat.getColor(getContext(), R.color.text_black_qv);
                } else if (user.getFollow_state() == User.FOLLOW_STATE_FOLLOW_ONLY) {
                    followStatusStr = R.string.has_focus_on;
                    color = ContextCompat.getColor(getContext(), R.color.text_content_qv);
                } else if (user.getFollow_state() == User.FOLLOW_STATE_FOLLOW_EACH_OTHER) {
                    followStatusStr = R.string.mutual_focus_on;
                    color = ContextCompat.getColor(getContext(), R.color.text_content_qv);
                } else {
                    background = 0;
                }
                tvFollow.setText(followStatusStr == 0 ? "" : getContext().getString(followStatusStr));
                tvFollow.setBackgroundResource(background);
                tvFollow.setTextColor(color);
                tvFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelled users only get a toast and never reach the listener; sealed
                        // users still do.
                        if(user.getState() == User.USER_STATE_CANCELED){
                            CommonUtils.showToast(getContext().getString(R.string.user_canceled));
                            return;
                        }
                        // The position passed is the one captured when this row was bound.
                        if (itemClickListener != null)
                            itemClickListener.onItemClickCallback(v, position);
                    }
                });
            }
        }
    }
}
