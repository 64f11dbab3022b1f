/*
 * Binds the member rows of an undercover game room from GameUCMember data, using the one row
 * layout passed in. Each row shows a seat badge chosen by position and layout side. A uid of -2 or
 * -1 shows a fixed image with the status views hidden; any other uid shows the avatar, name, mic
 * and a badge that depends on the player's state, master flag and role. Clicking a row hands its
 * view and position to the registered listener.
 */
package com.selvolio.needu.module.game.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melvevan.libs.listener.OnViewItemClickListener;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.widget.MicView;
import com.selvolio.needu.module.game.enums.PlayerRole;
import com.selvolio.needu.module.game.enums.PlayerState;
import com.selvolio.needu.module.game.model.GameUCMember;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Description: 用户列表的Adapter
 */
public class UndercoverMemberAdapter extends BaseRecyclerAdapter<GameUCMember> {

    /**
     * There is only one row layout, and it also decides which side's seat badges are used.
     */
    private int layoutId;

    private boolean isRightAligned = false;

    private OnViewItemClickListener clickListener;

    public UndercoverMemberAdapter(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
        // Comparing against the right-hand layout id chooses badges 5–8 rather than 1–4 in
        // getIndexIcon.
        this.isRightAligned = layoutId == R.layout.item_undercover_member_right;
    }

    public void setOnItemClickListener(OnViewItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setData(List<GameUCMember> data) {
        // The list is created lazily; after that the same list object is reused and only its
        // contents are replaced.
        if(null == this.data) {
            this.data = new CopyOnWriteArrayList<>();
        }
        this.data.clear();
        // A null argument leaves the list empty, so the adapter shows no rows.
        if(null != data) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    protected BaseHolder newHolder(View view, int viewType) {
        return new MemberHolder(view);
    }

    @Override
    protected int[] getLayoutIds() {
        // Every row uses the single layout given to the constructor.
        return new int[]{layoutId};
    }

    protected class MemberHolder extends BaseHolder {

        @BindView(R.id.undercover_item_icon)
        ImageView iconView;

        @BindView(R.id.undercover_item_name)
        TextView nameView;

        @BindView(R.id.undercover_item_state_layout)
        View stateLayout;

        @BindView(R.id.undercover_item_state)
        ImageView stateView;

        @BindView(R.id.undercover_item_role)
        ImageView roleView;

        @BindView(R.id.undercover_item_index)
        ImageView indexView;

        @BindView(R.id.undercover_item_action_state)
        ImageView actionStateView;

        @BindView(R.id.undercover_item_mic)
        MicView sayView;

        public MemberHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(final int position) {
            GameUCMember member = UndercoverMemberAdapter.this.getItem(position);

            // The badge is set before the uid checks, so placeholder seats show their seat number
            // as well.
            indexView.setImageResource(getIndexIcon(position));
            // Both sentinel uids hide the mic and every status view and clear the name; they
            // differ only in the icon.
            if(member.getUid() == -2) {
                iconView.setImageResource(R.drawable.home_icon_card_wdk);
                nameView.setText(null);
                sayView.setVisibility(View.GONE);
                stateLayout.setVisibility(View.GONE);
                stateView.setVisibility(View.GONE);
                actionStateView.setVisibility(View.GONE);
            } else if(member.getUid() == -1) {
                iconView.setImageResource(R.drawable.home_view_kong);
                nameView.setText(null);
                sayView.setVisibility(View.GONE);
                stateLayout.setVisibility(View.GONE);
                stateView.setVisibility(View.GONE);
                actionStateView.setVisibility(View.GONE);
            } else {
                ImageLoader.displayImageWithScaleType(iconView, member.getUserHeadImg(), R.drawable.default_portrait);
                nameView.setText(member.getNickName());
                if(member.getVoiceType() > 0) {
                    sayView.setVisibility(View.VISIBLE);
                } else {
                    sayView.setVisibility(View.GONE);
                }

                // The order of these checks matters. A master whose type is prepare fails this
                // test and every later test, so it reaches the final branch and gets the master
                // badge instead of the ready badge.
                if(member.getIsMaster() <= 0 && member.getType() == PlayerState.prepare.code) {
                    actionStateView.setVisibility(View.VISIBLE);
                    actionStateView.setImageResource(R.drawable.home_icon_ready_icon);
                    stateLayout.setVisibility(View.GONE);
                } else if(member.getType() == PlayerState.pk.code) {
                    actionStateView.setVisibility(View.VISIBLE);
                    actionStateView.setImageResource(R.drawable.home_img_pk);
                    stateLayout.setVisibility(View.GONE);
                } else if(member.getType() == PlayerState.out.code) {
                    stateLayout.setVisibility(View.VISIBLE);
                    stateView.setVisibility(View.VISIBLE);
                    stateView.setImageResource(R.drawable.home_view_out);
                    roleView.setVisibility(View.VISIBLE);
                    if(member.getRole() == PlayerRole.commonalty.code) {
                        roleView.setImageResource(R.drawable.home_icon_pm);
                    } else if(member.getRole() == PlayerRole.ghost.code) {
                        roleView.setImageResource(R.drawable.home_icon_yl);
                    } else if(member.getRole() == PlayerRole.undercover.code) {
                        roleView.setImageResource(R.drawable.home_icon_wd);
                    } else {
                        roleView.setVisibility(View.GONE);
                    }
                    actionStateView.setVisibility(View.GONE);
                } else if(member.getType() == PlayerState.ing.code) {
                    stateLayout.setVisibility(View.GONE);
                    actionStateView.setVisibility(View.GONE);
                } else {
                    stateLayout.setVisibility(View.GONE);
                    if(member.getIsMaster() > 0) {
                        actionStateView.setVisibility(View.VISIBLE);
                        actionStateView.setImageResource(R.drawable.home_icon_fz_icon);
                    } else {
                        actionStateView.setVisibility(View.GONE);
                    }
                }

            }

            // A new listener is set on each bind so it captures this row's position. clickListener
            // is read at click time, so a listener set later still takes effect.
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != clickListener) {
                        clickListener.onItemClick(v, position);
                    }
                }
            });
        }

        /**
         * Positions 0–3 map to seat badges; any other position returns 0, which leaves the badge
         * image empty.
         */
        private int getIndexIcon(int position) {
            switch (position) {
                case 0: {
                    return isRightAligned ? R.drawable.home_icon_5 : R.drawable.home_icon_1;
                }
                case 1: {
                    return isRightAligned ? R.drawable.home_icon_6 : R.drawable.home_icon_2;
                }
                case 2: {
                    return isRightAligned ? R.drawable.home_icon_7 : R.drawable.home_icon_3;
                }
                case 3: {
                    return isRightAligned ? R.drawable.home_icon_8 : R.drawable.home_icon_4;
                }
                default: {
                    return 0;
                }
            }
        }
    }
}
