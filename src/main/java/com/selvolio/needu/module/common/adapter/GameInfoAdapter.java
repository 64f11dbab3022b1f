/*
 * Shows a list of multiplayer game entries as rows, each with an icon and a name. getCount and
 * getItem read the list handed to the constructor, and the widget sees no change in it until it
 * refreshes. getView inflates a row only when no recycled view is offered. It keeps that row's two
 * child views in a ViewHolder stored as the view's tag, so later binds of the same row skip the id
 * lookups.
 */
package com.selvolio.needu.module.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.MultiplayerGameInfo;

import java.util.List;

public class GameInfoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MultiplayerGameInfo> gameInfos;

    public GameInfoAdapter(Context context, List<MultiplayerGameInfo> gameInfos) {
        this.context = context;
        this.gameInfos = gameInfos;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list shows nothing instead of failing.
        return gameInfos == null ? 0 : gameInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return gameInfos == null ? null : gameInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only stays tied to an entry while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MultiplayerGameInfo message = gameInfos.get(position);
        ViewHolder holder = null;
        // A non-null convertView is a row this method built earlier, so its tag already holds a
        // ViewHolder.
        if (convertView == null) {
            // Inflated without a parent, so the inflater does not apply the layout params of the
            // row's XML root.
            convertView = inflater.inflate(R.layout.item_gameroom_pop, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.pop_img);
            holder.name = (TextView) convertView.findViewById(R.id.pop_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both views are rebound on every call because a recycled row still shows the previous
        // entry's icon and name.
        ImageLoader.displayImageWithScaleType(holder.icon,message.getImgUrl(),R.drawable.default_black);

        holder.name.setText(message.getName());
        return convertView;
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
