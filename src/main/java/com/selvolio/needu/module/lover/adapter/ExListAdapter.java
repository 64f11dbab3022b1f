/*
 * Lists ExInfo entries in a single row layout. Each row shows an avatar, the name with a gender
 * icon, and the breakup date as month and day. The make-up text passes clicks to an optional
 * listener, and its tag carries the row position. Tapping the row opens the person page for that
 * entry's uid and name.
 */
package com.selvolio.needu.module.lover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.lover.model.ExInfo;
import com.melvevan.libs.constant.work.Gender;

public class ExListAdapter extends BaseSmartAdapter<ExInfo> {

    public ExListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.adapter_ex_list_item};
    }

    @Override
    protected ItemHolder getNewHolder(View view, int itemType) {
        return new ExViewHolder(view);
    }

    /**
     * This may stay null; the row's click handler reads it at click time, so it can be set after
     * rows are bound.
     */
    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class ExViewHolder extends BaseSmartAdapter<ExInfo>.BaseItemHolder {

        @BindView(R.id.iv_breakup_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_breakup_name)
        TextView tvName;
        @BindView(R.id.tv_breakup_date)
        TextView tvBreakUpDate;
        @BindView(R.id.tv_breakup_make_up)
        TextView tvMakeUp;

        public ExViewHolder(View view) {
            super(view);
        }

        @Override
        public void setItemData(int position) {

            ExInfo item = getItem(position);

            ImageLoader.displayImageWithScaleType(ivAvatar, WEUserInfo.getSmallHeadImageUrl(item.getImgUrl()), R.drawable.default_portrait);

            if (TextUtils.isEmpty(item.getName())) {
                // INVISIBLE keeps the name's space, so rows without a name keep the same layout.
                tvName.setVisibility(View.INVISIBLE);
            } else {
                tvName.setVisibility(View.VISIBLE);
                // The trailing space separates the name from the gender icon drawn to its right.
                tvName.setText(item.getName() + " ");
                // Any sex value other than male, including unknown, gets the woman icon.
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.getSex() == Gender.male.value ? R.drawable.icon_man_small : R.drawable.icon_woman_small, 0);
            }

            tvBreakUpDate.setText(DateTimeUtils.formatMonthDotDay(item.getBreakUpTime()));

            // The outside listener receives the make-up view itself and can read the row position
            // from this Integer tag.
            tvMakeUp.setTag(position);
            tvMakeUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });

            // The ExInfo goes on the root view's tag, so the row click opens the entry from the
            // latest bind.
            this.getRootView().setTag(R.id.tag_key, item);
            this.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object object = v.getTag(R.id.tag_key);
                    // The instanceof test also rejects null and any tag of another type, so the
                    // click does nothing in those cases.
                    if (object != null && object instanceof ExInfo) {
                        ExInfo item = (ExInfo) object;
                        BaseActivity.startPersonPage(getContext(), item.getUid(), item.getName());
                    }
                }
            });

        }
    }

}
