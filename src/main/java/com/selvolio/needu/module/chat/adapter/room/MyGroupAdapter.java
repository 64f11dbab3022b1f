/*
 * Lists groups as rows built from a single layout. setData copies the given list into the adapter
 * while dropping its first entry, then redraws. In each row, the image opens the group's detail
 * screen and the invite view reports its row position to the listener. The listener field is read
 * at click time, so it can be set after binding.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.ui.group.GroupDetail;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**请求聊天室圈子的一个适配器
 */
public class MyGroupAdapter extends BaseSmartAdapter<GroupDetailInfo> {

    /**
     * Receives invite clicks with the row position. When null, invite taps do nothing.
     */
    private ItemClickListener listener;
    private RoomInfo roomInfo;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public MyGroupAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the shown data with a copy of list that skips its first element. For example, [A,
     * B, C] shows as [B, C], and an empty list stays empty. addAll throws if list is null.
     */
    @Override
    public void setData(List<GroupDetailInfo> list) {
        if (null == this.list) {
            this.list = new ArrayList<>();
        }
        this.list.clear();
        this.list.addAll(list);

        // 去掉第一项
        if (null != this.list && !this.list.isEmpty())
            for (int i = 0; i < 1; i++)
                this.list.remove(i);

        // Redraws only after the trim, so the first entry is never shown.
        notifyDataSetChanged();
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_my_group};
    }

    @Override
    protected ItemHolder getNewHolder(View convertView, int viewType) {
        return new MyGroupHolder(convertView);
    }

    protected class MyGroupHolder extends BaseItemHolder {
        @BindView(R.id.item_my_group_img)
        ImageView ivImg; // 头像

        @BindView(R.id.item_my_group_name)
        TextView tvName; // 圈子名称

        @BindView(R.id.item_my_group_invite)
        TextView tvInvite;

        public MyGroupHolder(View convertView) {
            super(convertView);
        }

        @Override
        public void setItemData(final int position) {
            final GroupDetailInfo groupDetailInfo = getItem(position);
            ImageLoader.displayImageWithScaleType(ivImg, groupDetailInfo.getCircle_head_img_icon(), R.drawable.default_group_portrait);

            // The handler is replaced on every bind, so the detail screen always opens for the
            // item this row currently shows. That item travels as the "group_detail_info" extra.
            ivImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), GroupDetail.class);
                    intent.putExtra("group_detail_info", groupDetailInfo);
                    getContext().startActivity(intent);
                }
            });

            // Shows the name followed by the member count in brackets, e.g. "Foo(12)".
            tvName.setText(groupDetailInfo.getCircle_name() + "(" + groupDetailInfo.getUser_cnt() + ")");

            // Reports the adapter position, not the item; the receiver must look up the item in
            // the adapter's data itself.
            tvInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener)
                        listener.onItemClickCallback(v, position);
                }
            });
        }
    }
}
