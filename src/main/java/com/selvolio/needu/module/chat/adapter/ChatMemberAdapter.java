/*
 * Shows chat members in a RecyclerView, one ChatMemberHolder per AtUser row. bindData fills in the
 * name, portrait, role badge, sex icon and city, and gives the assistant entry a special look. It
 * then tags the row with its position and attaches the shared click listener. The listener must be
 * set before rows bind, because each row keeps the listener that was current when it was bound.
 */
package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melvevan.libs.model.AtUser;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.melvevan.libs.constant.work.Gender;

/**
 * 聊天成员列表
 */
public class ChatMemberAdapter extends BaseRecyclerAdapter<AtUser> {

    /**
     * A uid of -1 marks the assistant entry, which bindData draws with a bundled image and no
     * role, sex or city.
     */
    public static final int ASSISTANT_UID = -1;
    private View.OnClickListener itemClickListener;

    public ChatMemberAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected BaseHolder newHolder(View itemView, int viewType) {
        return new ChatMemberHolder(itemView);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{
                R.layout.adapter_chat_member
        };
    }

    public class ChatMemberHolder extends BaseRecyclerAdapter.BaseHolder {

        @BindView(R.id.iv_item_room_online_member_img)
        ImageView ivPortrait;
        @BindView(R.id.iv_item_room_online_member_role)
        ImageView ivRole;
        @BindView(R.id.tv_item_room_online_member_name)
        TextView tvName;
        @BindView(R.id.iv_item_room_online_member_sex)
        ImageView ivSex;
        @BindView(R.id.tv_item_room_online_member_city)
        TextView tvCity;

        public ChatMemberHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position) {
            AtUser item = ChatMemberAdapter.this.getItem(position);
            // Both branches set every view's visibility because holders are recycled. Otherwise a
            // view hidden for the assistant would stay hidden on the next member row shown in that
            // holder.
            if (item.getUid() == ASSISTANT_UID) {
                tvName.setText(item.getNickname());
                ivPortrait.setImageResource(R.drawable.image_assistant);
                ivRole.setVisibility(View.GONE);
                tvCity.setVisibility(View.GONE);
                ivSex.setVisibility(View.GONE);
            } else {
                // Only role 99 shows the badge; any other role hides it.
                if (item.getRole() == 99) {
                    ivRole.setVisibility(View.VISIBLE);
                    ivRole.setImageResource(R.drawable.home_icon_fz_icon);
                } else {
                    ivRole.setVisibility(View.GONE);
                }
                ImageLoader.displayImageWithScaleType(ivPortrait, item.getHeadimgurl(), R.drawable.default_portrait);
                tvName.setText(item.getNickname());
                tvCity.setVisibility(View.VISIBLE);
                ivSex.setVisibility(View.VISIBLE);
                // The male value picks the man icon; every other sex value, unknown ones included,
                // gets the woman icon.
                ivSex.setImageResource(item.getSex() == Gender.male.value.intValue() ? R.drawable.icon_man : R.drawable.icon_woman);
                tvCity.setText(item.getCity());
            }
            // The shared listener reads this tag to tell which row was clicked. It holds the
            // position at bind time, not a live adapter position.
            getRootView().setTag(position);
            getRootView().setOnClickListener(itemClickListener);
        }
    }
}
