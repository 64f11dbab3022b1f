/*
 * Feeds a list of lovers PK games into an AdapterView, showing each game's icon, name and an
 * action button per row. Rows are recycled through a view holder kept in the row's tag. Every
 * action button shares the one click listener passed in, and that listener learns the row from the
 * button's Integer tag, which holds the position. The list is replaced or appended through
 * updateGames, which does not notify the view itself.
 */
package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.LoversPkGame;

import java.util.ArrayList;
import java.util.List;

/**
 * 情侣PK游戏适配器
 */
public class LoversPkGameAdapter extends BaseAdapter {
    private Context context;

    private List<LoversPkGame> games;
    private View.OnClickListener clickListener;

    public LoversPkGameAdapter(Context context, List<LoversPkGame> games, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        updateGames(games, false);
    }

    /**
     * When isLoadMore is true the new games are appended to the held list; otherwise the held
     * reference is swapped for the given list. The ArrayList made first is only kept when an
     * append happens while nothing was held yet.
     */
    public void updateGames(List<LoversPkGame> games, boolean isLoadMore) {
        if (this.games == null) {
            this.games = new ArrayList<>();
        }
        if (isLoadMore) {
            this.games.addAll(games);
        } else {
            this.games = games;
        }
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
        LoversPkGame game = games.get(position);
        PkGameViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pkgame_item, null);
            holder = new PkGameViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.left_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.left_text);
            holder.actionButton = (Button) convertView.findViewById(R.id.action_btn);
            // The listener is attached only when the row is inflated, because it is the same
            // object for every row; the per-row data goes in the button tag instead.
            holder.actionButton.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (PkGameViewHolder) convertView.getTag();
        }
        ImageLoader.displayImageWithScaleType(holder.iconView, game.getGame_icon_url(), R.drawable.lovers_pk_game);
        holder.nameView.setText(game.getGame_name());
        // Reset on every bind so a recycled row's button reports its current position, not the one
        // it was first built for.
        holder.actionButton.setTag(position);
        return convertView;
    }

    /**
     * 游戏条目视图
     */
    private class PkGameViewHolder {
        ImageView iconView;

        TextView nameView;

        Button actionButton;
    }
}
