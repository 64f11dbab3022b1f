/*
 * Renders support recruitment entries, each with a title, image, note, list of conditions,
 * horizontal strip of applicant avatars and apply button. Each holder creates one nested
 * RoomSupportUserAdapter with its view and reuses it for whatever item it shows. The button's text
 * and enabled state come from the item's apply state and the shared mStartTime, which setStartTime
 * should set before binding. Clicks go to one external listener, which finds the row through a
 * position tag.
 */
package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.chat.model.RoomSupportRecruitInfo;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;

public class RoomSupportAdapter extends BaseRecyclerAdapter<RoomSupportRecruitInfo> {
    private View.OnClickListener actionClickListener;

    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    /**
     * Start of the apply window, in the same epoch milliseconds as System.currentTimeMillis. Its
     * default of 0 counts as already started.
     */
    public long mStartTime;

    public RoomSupportAdapter( Context context, boolean flexible) {
        super(context, flexible);
    }

    @Override
    protected BaseHolder newHolder(View view, int viewType) {
        return new RoomSupportHolder(view);
    }

    public void setActionClickListener(View.OnClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_room_support};
    }

    class RoomSupportHolder extends BaseHolder {
        @BindView(R.id.item_name)
        TextView nameView;
        @BindView(R.id.item_image)
        ImageView imageView;
        @BindView(R.id.item_content)
        TextView contentView;
        @BindView(R.id.item_condition_layout)
        LinearLayout conditionLayout;
        @BindView(R.id.item_apply_user_layout)
        RecyclerView usersLayout;
        @BindView(R.id.item_apply_post)
        TextView actionView;
        /**
         * Both are kept per holder, so a rebind only swaps data. The decoration is added once
         * because addItemDecoration stacks another copy on each call.
         */
        RoomSupportUserAdapter userAdapter;
        WeDividerItemDecoration decoration;

        public RoomSupportHolder(View v) {
            super(v);
            userAdapter = new RoomSupportUserAdapter(getContext(), true);
        }

        @Override
        public void bindData(int position) {
            RoomSupportRecruitInfo item = getItem(position);
            nameView.setText(item.getName());
            ImageLoader.displayImageWithScaleTypeSize(imageView, item.getBackgroundImg(),
                    0, ViewUtils.dpToPx(getContext(), 6));
            contentView.setText(item.getNote());
            // Conditions are rebuilt on every bind. Clearing first stops a recycled row from
            // appending to its previous item's list, and a null list leaves the container empty.
            conditionLayout.removeAllViews();
            if (item.getConditions() != null) {
                for (String name : item.getConditions()) {
                    conditionLayout.addView(createConditionView(name));
                }
            }
            CcpLogHelper.error("wx", "info.getApplyList()=" + (item.getApplyList() == null ? 0 : item.getApplyList().size()));

            // A new horizontal layout manager is set on every bind. The null check below keeps the
            // spacing decoration to a single instance anyway.
            usersLayout.setLayoutManager(new LinearLayoutCatchManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            if (decoration == null) {
                decoration = new WeDividerItemDecoration(getContext().getResources(),
                        R.color.transparent,
                        R.dimen.margin_big0_5, 0);
                usersLayout.addItemDecoration(decoration);
            }
            usersLayout.setAdapter(userAdapter);
            // The apply list may be null here; the log line above already allows for that.
            userAdapter.setData(item.getApplyList());
            //1：按钮显示：条件不满足，暂时不能申请；
            //2：按钮显示：立即申请；
            //3：按钮显示：已报名成功；
            if (item.getApplyState() == 1) {
                actionView.setEnabled(false);
                actionView.setText("条件不满足，暂时不能申请");
            } else if (item.getApplyState() == 3) {
                actionView.setEnabled(false);
                actionView.setText("已报名成功");
            } else {
                long now = System.currentTimeMillis();
                if (now >= mStartTime) {
                    actionView.setEnabled(true);
                    actionView.setText("立即申请");
                } else {
                    actionView.setEnabled(false);
                    actionView.setText("开始时间 " + DateTimeUtils.formatMillis(DateTimeUtils.getTimeFormat(), mStartTime));
                }
                // The click listener reads the row position from tag_key. States 1 and 3 skip this
                // step and rely on the button being disabled.
                actionView.setTag(R.id.tag_key, position);
                actionView.setOnClickListener(actionClickListener);
            }
        }

        /**
         * Builds one condition row: a 5 dp square icon, centred vertically with a 5 dp gap after
         * it, then the text at 14 sp. Each row has 5 dp margins above and below.
         */
        private View createConditionView(String tag) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = params.bottomMargin = ViewUtils.dpToPx(getContext(), 5);
            LinearLayout rootView = new LinearLayout(getContext());
            rootView.setLayoutParams(params);
            rootView.setOrientation(LinearLayout.HORIZONTAL);
            ImageView iconView;
            TextView tv;
            int iconSize = ViewUtils.dpToPx(getContext(), 5);
            iconView = new ImageView(getContext());
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            iconParams.rightMargin = iconSize;
            iconView.setLayoutParams(iconParams);
            iconView.setImageResource(R.drawable.layout_corner_content_tr_60);
            rootView.addView(iconView);

            LinearLayout.LayoutParams paramsTv = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 in the horizontal row lets the text take the space left after the icon.
            paramsTv.weight = 1;
            tv = new TextView(getContext());
            tv.setLayoutParams(paramsTv);
            tv.setTextSize(14);
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_content_qv_tr_6) );
            tv.setText(tag);
            rootView.addView(tv);
            return rootView;
        }
    }
}
