/*
 * Shows a list of players through BaseSmartAdapter, which asks for the layout ids and for a holder
 * per inflated view and then calls setItemData to bind a position. Each row shows name, city,
 * location, like count, sex icon and avatar. Tapping the avatar opens the person page of the
 * player's linked user. The likeSelected flag fixed at construction sets the selected state of
 * every row's like icon.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.PlayerInfo;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;

public class PlayerAdapter extends BaseSmartAdapter<PlayerInfo> {
    /**
     * Applies to all rows alike; it is not stored per player.
     */
    private boolean likeSelected;

    public PlayerAdapter(Context context, boolean likeSelected) {
        super(context);
        this.likeSelected = likeSelected;
    }

    @Override
    protected int[] getAllLayoutIds() {
        // Only one layout is used, so getNewHolder ignores layoutId and always builds a
        // PlayerViewHolder.
        return new int[]{R.layout.adapter_player_list};
    }

    @Override
    protected ItemHolder getNewHolder(View itemView, int layoutId) {
        return new PlayerViewHolder(itemView);
    }

    private class PlayerViewHolder extends ItemHolder {

        private ImageView avatar;
        private TextView nameText;
        private ImageView sexIcon;
        private TextView cityText;
        private TextView locationText;
        private TextView likeCountText;
        private ImageView likeIcon;

        /**
         * The views are found once per inflated item and reused on every later setItemData call.
         */
        public PlayerViewHolder(View itemView) {
            avatar = (ImageView) itemView.findViewById(R.id.iv_playeradapter_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_playeradapter_name);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_playeradapter_sex);
            cityText = (TextView) itemView.findViewById(R.id.tv_playeradapter_city);
            locationText = (TextView) itemView.findViewById(R.id.tv_playeradapter_location);
            likeCountText = (TextView) itemView.findViewById(R.id.tv_playeradapter_like_count);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_like_icon);
        }

        @Override
        public void setItemData(int position) {
            final PlayerInfo player  = getItem(position);
            nameText.setText(player.getName());
            cityText.setText(player.getCity());
            locationText.setText(player.getLocation());
            // The location's selected state follows isStudent, so state-based styling in the
            // layout can tell students apart.
            locationText.setSelected(player.isStudent());
            // Appending "" passes a String; passing the int directly would make setText look it up
            // as a string resource id.
            likeCountText.setText(player.getLikeCount() + "");
            likeIcon.setSelected(likeSelected);
            // Sex 1 shows the man icon and any other value shows the woman icon.
            sexIcon.setImageResource(player.getSex() == 1 ? R.drawable.icon_man : R.drawable.icon_woman);
            ImageLoader.displayImageWithScaleType(avatar, player.getImgUrl(), R.drawable.default_portrait);
            // A new listener per bind captures the current player, so a recycled avatar opens the
            // player now shown. The uid and nickname are read from player.getUser() when the tap
            // happens.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.startPersonPage(getContext(), Integer.valueOf(player.getUser().getUid()),
                            player.getUser().getNickname());
                }
            });
        }
    }
}
