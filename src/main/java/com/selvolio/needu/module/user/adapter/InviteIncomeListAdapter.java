/*
 * Lists invite-income entries using two kinds of row. The view type for an entry comes from that
 * entry's own getType value. Positions past the data always count as invite rows. Income rows show
 * avatar, name, friendly time and bean count, and open the person's page on a tap. Invite rows
 * host one outside view that the caller supplies through setInviteView.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.user.model.InviteIncomeInfo;

/**
 * <p>
 * desc 邀请收益列表
 * <p>
 */
public class InviteIncomeListAdapter extends BaseSmartAdapter<InviteIncomeInfo> {
    private static final int TYPE_INVITE_INCOME = 0;
    private static final int TYPE_INVITE = 1;
    /**
     * One view instance that the invite row adopts. It has no effect until a row is bound or
     * rebound after it is set.
     */
    View inviteView;

    public void setInviteView(View inviteView) {
        this.inviteView = inviteView;
    }

    public InviteIncomeListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getAllLayoutIds() {
        // Listed in the same order as the type values, with TYPE_INVITE_INCOME as 0 and
        // TYPE_INVITE as 1.
        return new int[]{R.layout.item_invite_income, R.layout.item_invite};
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 entries, positions 0 to 2 use each entry's getType value, while position
        // 3 or null data gives TYPE_INVITE.
        if (getData() != null && position < getData().size()) {
            InviteIncomeInfo inviteIncomeInfo = getData().get(position);
            return inviteIncomeInfo.getType();
        }
        return TYPE_INVITE;
    }

    @Override
    protected ItemHolder getNewHolder(View parent, int viewType) {
        // Only 1 gets an InviteHolder. Every other type value becomes an income row.
        if (viewType == TYPE_INVITE) {
            return new InviteHolder(parent);
        }
        return new InviteIncomeHolder(parent);
    }

    protected class InviteIncomeHolder extends BaseSmartAdapter<InviteIncomeInfo>.BaseItemHolder {
        @BindView(R.id.iv_item_invite_head)
        ImageView ivHead;
        @BindView(R.id.tv_item_invite_name)
        TextView tvName;
        @BindView(R.id.tv_item_invite_time)
        TextView tvTime;
        @BindView(R.id.tv_item_invite_diamond)
        TextView tvDiamond;

        public InviteIncomeHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setItemData(int pos) {
            final InviteIncomeInfo info = getItem(pos);
            ImageLoader.displayImageWithScaleType(ivHead, info.getHeadImgIconUrl(), R.drawable.default_portrait);
            tvName.setText(info.getNickname());
            tvTime.setText(DateTimeUtils.getFriendlyTime(info.getCreate_time()));
            tvDiamond.setText(String.valueOf(info.getInvite_bean()));
            // The name and the avatar both open the same person page, using the uid and nickname
            // captured at bind time.
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.startPersonPage(getContext(), info.getUid(), info.getNickname());
                }
            });
            ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.startPersonPage(getContext(), info.getUid(), info.getNickname());
                }
            });
        }
    }

    protected class InviteHolder extends BaseSmartAdapter<InviteIncomeInfo>.BaseItemHolder {
        @BindView(R.id.fl_invite)
        FrameLayout flInvite;

        public InviteHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setItemData(int pos) {
            // Emptying the container first means that rebinding the same row does not add
            // inviteView a second time.
            flInvite.removeAllViews();
            if (inviteView != null) {
                flInvite.addView(inviteView);
            }
        }
    }
}
