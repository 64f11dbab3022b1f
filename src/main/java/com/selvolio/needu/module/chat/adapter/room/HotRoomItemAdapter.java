/*
 * Shows a list of RoomInfo items as hot-room rows, all built from a single layout. The base
 * adapter reads getAllLayoutIds for the layout and calls getNewHolder for each row. Each time a
 * row is shown, the holder's setItemData fills it from the item at that position. Row clicks go
 * through the listener field, which is read at click time, so calling setListener after rows are
 * bound still takes effect.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;

/**
 * 热门房间Item
 */
public class HotRoomItemAdapter extends BaseSmartAdapter<RoomInfo> {

    /**
     * Receives row clicks. It may be null, in which case clicks are ignored.
     */
    private ChatRoomRecyclerAdapter.OnRoomClickListener listener;

    public HotRoomItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_chatroom_hot};
    }

    @Override
    protected ItemHolder getNewHolder(View convertView, int viewType) {
        return new HotRoomHolder(convertView);
    }

    /**
     * Row views for one hot room. Rows are reused, so setItemData resets every view it touches.
     */
    protected class HotRoomHolder extends BaseItemHolder {
        @BindView(R.id.iv_item_mul_normal_img)
        ImageView ivImg; // 头像

        @BindView(R.id.tv_item_mul_normal_name)
        TextView tvName; // 房间名称

        @BindView(R.id.tv_item_mul_normal_name_ext)
        TextView tvNameExt; // 房间名称拓展

        @BindView(R.id.iv_item_mul_normal_lock)
        ImageView ivLock; // 锁

        @BindView(R.id.iv_item_mul_normal_desc_image)
        ImageView ivPlay; // 喇叭动画

        @BindView(R.id.tv_item_mul_normal_desc)
        TextView tvDesc; // 人气值信息

        @BindView(R.id.iv_item_mul_normal_active)
        TextView tvActive; // 活跃度

        @BindView(R.id.iv_item_mul_normal_manage)
        ImageView ivRoomManage;

        @BindView(R.id.iv_item_mul_normal_hot)
        ImageView ivRoomHot;

        @BindView(R.id.iv_item_mul_normal_top)
        ImageView ivIsTop;

        @BindView(R.id.iv_item_mul_normal_setting)//编辑按钮
                CheckedTextView mCheckedTextView;


        public HotRoomHolder(View convertView) {
            super(convertView);
        }

        @Override
        public void setItemData(int position) {
            final RoomInfo roomInfo = getItem(position);

            // The tag holds the image URL last loaded into this reused ImageView, so the load is
            // skipped when the row shows the same image again. If the tag is A and the row is
            // rebound to room A, nothing happens; rebound to room B, B is loaded and the tag
            // becomes B.
            if (null == ivImg.getTag(R.id.tag_key) || !TextUtils.equals(roomInfo.room_img, (CharSequence) ivImg.getTag(R.id.tag_key))) {
                ImageLoader.displayImageWithScaleType(ivImg, roomInfo.room_img, R.drawable.default_portrait);
                ivImg.setTag(R.id.tag_key, roomInfo.room_img);
            }
            // With no name extension, the extension view turns INVISIBLE, which keeps its space,
            // and the name may use up to 18 ems. With an extension, the name is limited to 6 ems
            // to leave room for it.
            if (TextUtils.isEmpty(roomInfo.getRoomNameExt())) {
                tvNameExt.setVisibility(View.INVISIBLE);
                tvName.setMaxEms(18);
            } else {
                tvNameExt.setVisibility(View.VISIBLE);
                tvNameExt.setText(roomInfo.getRoomNameExt());
                tvName.setMaxEms(6);
            }
            tvName.setText(roomInfo.room_name);
            // Rooms where isMine is true get main_bg_color; all other rooms get text_content_qv.
            tvName.setTextColor(ContextCompat.getColor(getContext(), roomInfo.isMine ? R.color.main_bg_color : R.color.text_content_qv));
            ivLock.setVisibility(roomInfo.is_locked == RoomInfo.ROOM_LOCKED ? View.VISIBLE : View.GONE);

            // This reads the visibility set just above, so the lock icon is assigned only when the
            // lock is shown.
            if (ivLock.getVisibility() == View.VISIBLE)
                ivLock.setImageResource(R.drawable.encryption);
            // The cast requires ivPlay's drawable to be an AnimationDrawable or null; any other
            // drawable throws ClassCastException.
            AnimationDrawable animationDrawable = (AnimationDrawable) ivPlay.getDrawable();
            if (null != animationDrawable)
                animationDrawable.start();

            tvDesc.setVisibility(View.VISIBLE);
            // Online count followed by the popularity label, e.g. 120 gives "120人气".
            tvDesc.setText(roomInfo.member_online + "人气");

            // This adapter never shows these four views. They are hidden on every bind because a
            // reused row could otherwise keep them visible.
            ivIsTop.setVisibility(View.GONE);
            ivRoomManage.setVisibility(View.GONE);
            tvActive.setVisibility(View.GONE);
            mCheckedTextView.setVisibility(View.GONE);

            // item 点击事件
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener)
                        listener.onRoomClick(v, roomInfo);
                }
            });

            // Any high_grade above 0 shows the hot icon, and 0 or a negative value hides it. Both
            // branches set visibility so reused rows carry no old state.
            if (roomInfo.high_grade > 0) {//热门房间
                ivRoomHot.setVisibility(View.VISIBLE);
            } else {
                ivRoomHot.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(ChatRoomRecyclerAdapter.OnRoomClickListener listener) {
        this.listener = listener;
    }
}
