package com.selvolio.needu.module.act.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.act.model.ActRankInfo;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.listener.ItemClickListener;

/**
 * Uses a single row layout. Each row shows an entry's rank, room, score and a vote button.
 */
public class ActRankListAdapter extends BaseRecyclerAdapter<ActRankInfo> { //活动排名列表Adapter

    private ItemClickListener listener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public ActRankListAdapter(Context context) { //构造方法
        super(context);
    }

    @Override
    protected int[] getLayoutIds() { // 布局文件数组
        return new int[]{R.layout.item_act_rank};
    }

    @Override
    protected BaseHolder newHolder(View itemView, int viewType) {
        return new ActRankListHolder(itemView);
    }

    class ActRankListHolder extends BaseHolder { //排名条目Holder

        @BindView(R.id.iv_item_act_rank_bg)
        ImageView ivRankBg; // 头像旁的背景icon
        @BindView(R.id.iv_item_act_rank_user_img)
        ImageView ivHead; // 头像
        @BindView(R.id.tv_item_act_rank)
        TextView tvTop; // 它的排名
        @BindView(R.id.tv_item_act_rank_name)
        TextView tvName;
        @BindView(R.id.tv_item_act_rank_room_id)
        TextView tvRoomId; // 房间的ID
        @BindView(R.id.tv_item_act_rank_total_count)
        TextView tvTotalCount; // 总数
        @BindView(R.id.tv_item_act_rank_vote)
        TextView tvVote; // 投票按钮


        public ActRankListHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final int position) {
            ActRankInfo info = getItem(position);
            ImageLoader.displayImageWithScaleType(ivHead, info.getHeadImg(), R.drawable.default_portrait);
            tvName.setText(info.getRoomName());
            // room_id_ and total_count_ are format strings that take the room id and the score.
            tvRoomId.setText(getContext().getString(R.string.room_id_, info.getRoomId()));
            tvTotalCount.setText(getContext().getString(R.string.total_count_, info.getScore()));
            // Ranks 1 to 3 get a medal background and empty text. Any other index, including 0 or
            // a negative value, is shown as a plain number.
            if (info.getIndex() == 1) {
                tvTop.setText("");
                tvTop.setBackgroundResource(R.drawable.naming_gold_one);
                ivRankBg.setImageResource(R.drawable.activity_icon_champion_circle);
            } else if (info.getIndex() == 2) {
                tvTop.setText("");
                tvTop.setBackgroundResource(R.drawable.naming_silver_two);
                ivRankBg.setImageResource(R.drawable.activity_icon_second_place_circle);
            } else if (info.getIndex() == 3) {
                tvTop.setText("");
                tvTop.setBackgroundResource(R.drawable.naming_copper_three);
                ivRankBg.setImageResource(R.drawable.activity_icon_third_place_circle);
            } else {
                tvTop.setText(info.getIndex()+""); // 直接数字
                // Resource 0 clears a medal left over on a recycled view.
                tvTop.setBackgroundResource(0);
                ivRankBg.setImageResource(R.drawable.activity_icon_circle);
            }

            // Listeners are replaced on every bind, so a recycled row never reports a stale
            // position.
            ivHead.setOnClickListener(new View.OnClickListener() { // 头像按钮事件
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The avatar and the vote button share one callback; the receiver tells
                        // them apart by the view passed in.
                        listener.onItemClickCallback(view, position);
                    }
                }
            });

            tvVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClickCallback(view, position);
                    }
                }
            });
        }
    }
}
