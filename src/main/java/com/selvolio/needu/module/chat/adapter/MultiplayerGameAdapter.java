/*
 * Lists multiplayer games, each row showing an image, a name, a tips line, an optional new badge
 * and a tag marking the game being played. Each row's view holder lives in the row's tag for
 * recycling. Every bind sets the visibility of the optional views again, so recycled rows do not
 * keep the previous game's state. The playing state is computed on each bind by comparing the
 * current chat room id with the quick-room id built from the game's group type, so redrawing the
 * list picks up a room change.
 */
package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.MultiplayerGameInfo;
import com.selvolio.needu.module.chat.ui.MUCChat;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.List;

/*
 *	多人游戏适配器
 */
public class MultiplayerGameAdapter extends BaseAdapter {
    private Context context;
    // 游戏数据
    private List<MultiplayerGameInfo> games;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MultiplayerGameAdapter(Context context, List<MultiplayerGameInfo> games) {
        this.context = context;
        this.games = games;

        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces the held list reference and redraws. A null list gives an empty view, since
     * getCount then returns 0.
     */
    public void setGames(List<MultiplayerGameInfo> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return games == null ? 0 : games.size();
    }

    @Override
    public Object getItem(int position) {
        return games == null ? null : games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MultiplayerGameInfo game = this.games.get(position);

        View view;
        GameViewHolder holder;

        if (convertView == null) {
            holder = new GameViewHolder();

            view = inflater.inflate(R.layout.item_multiplayergame, null);
            holder.imageView = (ImageView) view.findViewById(R.id.game_img);
            holder.nameView = (TextView) view.findViewById(R.id.game_name);
            holder.titleView = (TextView) view.findViewById(R.id.game_title);
            holder.tagView = (TextView) view.findViewById(R.id.game_tag);
            holder.buttonView = (ImageView) view.findViewById(R.id.game_btn);
            holder.newView = (ImageView) view.findViewById(R.id.game_new);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GameViewHolder) view.getTag();
        }

        // The position tag on the button lets a click handler shared across rows find which game
        // was tapped.
        holder.buttonView.setTag(position);
        ImageLoader.displayImageWithScaleType(holder.imageView, game.getImgUrl(), R.drawable.default_black);
        // Playing tag: shown when the current room is this game's quick room
        if (TextUtils.equals(MUCChat.getCurrentRoomId(), MUCChat.buildRoomId("quick", game.getGroupType()))) {
            holder.tagView.setText(context.getString(R.string.playing_game));
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        // New icon
        if (!TextUtils.isEmpty(game.getNew_icon_url())) {
            holder.newView.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(holder.newView, game.getNew_icon_url());
        } else {
            holder.newView.setVisibility(View.GONE);
        }

        holder.nameView.setText(game.getName());
        holder.titleView.setText(game.getTips());

        return view;
    }

    class GameViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView titleView;
        TextView tagView;
        ImageView buttonView;
        ImageView newView;
    }
}
