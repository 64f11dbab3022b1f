/*
 * Shows the groups in a category as rows with an avatar, name, male and female member counts,
 * description and an optional join control. It builds on BaseRecyclerAdapter, which supplies the
 * data list, the context and the holder creation. bindData reads the row's GroupListInfo and sets
 * up two click paths. The join control reports its position to itemClickListener, and a tap
 * anywhere else on the row opens GroupDetail for that group. joinHidden turns the join control off
 * for rows bound after it is set.
 */
package com.selvolio.needu.module.chat.adapter.group;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.GroupListInfo;
import com.selvolio.needu.module.chat.ui.group.GroupDetail;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.listener.ItemClickListener;

public class GroupListForCategoryAdapter extends BaseRecyclerAdapter<GroupListInfo> {

    public ItemClickListener itemClickListener;
    /**
     * When true, rows bind with the join control gone and with no click listener on it.
     */
    private boolean joinHidden = false;

    public GroupListForCategoryAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Only affects rows bound afterwards; rows already on screen keep their state until they are
     * bound again.
     */
    public void setJoinHidden(boolean joinHidden) {
        this.joinHidden = joinHidden;
    }

    @Override
    protected int[] getLayoutIds() {
        // There is a single layout, and newHolder returns GroupListViewHolder whatever viewType it
        // gets.
        return new int[] { R.layout.item_group_list };
    }

    @Override
    protected BaseHolder newHolder(View rootView, int viewType) {
        return new GroupListViewHolder(rootView);
    }

    public class GroupListViewHolder extends BaseHolder {
        @BindView(R.id.tv_item_group_img)
        ImageView headImgView;
        @BindView(R.id.tv_item_group_name)
        TextView nameView;
        @BindView(R.id.tv_item_group_male)
        TextView maleView;
        @BindView(R.id.tv_item_group_femal)
        TextView femaleView;
        @BindView(R.id.tv_item_group_add)
        TextView joinGroupView;
        @BindView(R.id.tv_item_group_des)
        TextView desView;

        public GroupListViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void bindData(int position) {
            GroupListInfo groupListInfo = GroupListForCategoryAdapter.this.getData().get(position);
            // head img
            ImageLoader.displayImageWithScaleType(headImgView, groupListInfo.getCircleSmallHeadImg(), R.drawable.default_portrait);
            // group name
            nameView.setText(groupListInfo.getCircle_name());
            // male count
            maleView.setText(String.valueOf(groupListInfo.getMan_cnt()));
            // female count
            femaleView.setText(String.valueOf(groupListInfo.getWoman_cnt()));
            // description
            desView.setText(groupListInfo.getDescript());
            // join group button
            if (joinHidden) {
                // The tag and listener are cleared too, so a recycled row that once showed the
                // control cannot report an old position.
                joinGroupView.setVisibility(View.GONE);
                joinGroupView.setTag(null);
                joinGroupView.setOnClickListener(null);
            } else {
                joinGroupView.setVisibility(View.VISIBLE);
                joinGroupView.setTag(position);
                // A new listener is set on every bind. It reads the position from the tag, so it
                // reports the position from the latest bind.
                joinGroupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClickCallback(v, (Integer) v.getTag());
                        }
                    }
                });
            }
            // The root tag holds the whole GroupListInfo, while the join control's tag holds only
            // the position; the two click paths read different tag types.
            getRootView().setTag(groupListInfo);
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupListInfo groupListInfo = (GroupListInfo) v.getTag();
                    Intent intent = new Intent(GroupListForCategoryAdapter.this.getContext(), GroupDetail.class);
                    // The id is sent as a String extra, for example circle_id 1024 becomes "1024".
                    intent.putExtra("group_id", String.valueOf(groupListInfo.getCircle_id()));
                    GroupListForCategoryAdapter.this.getContext().startActivity(intent);
                }
            });
        }
    }
}
