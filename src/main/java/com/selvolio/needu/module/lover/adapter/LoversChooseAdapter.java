/*
 * Lists users to choose from, showing portrait, nickname with gender icon and city, and reports a
 * choice as the clicked view plus row position to an OnViewItemClickListener. setRightButton
 * switches between two click modes: either the whole row is clickable, or only a labelled button
 * on its right. Portrait taps open the user's person page instead of reporting a choice.
 */
package com.selvolio.needu.module.lover.adapter;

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
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.melvevan.libs.listener.OnViewItemClickListener;

import java.util.List;

/**
 * cp选择列表adapter
 */
public class LoversChooseAdapter extends BaseAdapter {

    private Context context;
    private List<WELoversUserInfo> users;
    private OnViewItemClickListener itemClickListener;
    private boolean showRightButton = false;
    private String rightButtonText;

    public LoversChooseAdapter(Context context, List<WELoversUserInfo> users) {
        this.context = context;
        this.users = users;

    }

    public void setItemClickListener(OnViewItemClickListener onViewItemClickListener) {
        this.itemClickListener = onViewItemClickListener;
    }

    /**
     * Only stores the flag and label; rows already on screen keep their old mode until the list
     * redraws, for example through setUsers.
     */
    public void setRightButton(boolean showRightButton, String text) {
        this.showRightButton = showRightButton;
        this.rightButtonText = text;
    }

    public void setUsers(List<WELoversUserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public int getCount() {
        return users == null ? 0 : users.size();
    }

    public Object getItem(int i) {
        return users == null ? null : users.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LoversChooseHolder holder = null;
        final WELoversUserInfo user = users.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lovers_choose, null);
            holder = new LoversChooseHolder();
            holder.portrait = (ImageView) convertView.findViewById(R.id.head_img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.rightButton = (TextView) convertView.findViewById(R.id.item_right_btn);
            holder.area = (TextView) convertView.findViewById(R.id.item_area);
            convertView.setTag(holder);
        } else {
            holder = (LoversChooseHolder) convertView.getTag();
        }
        ImageLoader.displayImageWithScaleType(holder.portrait, user.getHeadimgSmallurl(), R.drawable.default_portrait);
        holder.portrait.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseActivity.startPersonPage(context, user.getUid(), user.getNickname());
            }
        });
        holder.name.setText(user.getNickname());
        // Sex 1 gets the man icon; every other value, including unknown ones, shows the woman
        // icon.
        holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, user.getSex() == 1 ? R.drawable.icon_man : R.drawable.icon_woman, 0);
        // INVISIBLE rather than GONE keeps the city's space in the row layout when there is no
        // city.
        if (TextUtils.isEmpty(user.getCity())) {
            holder.area.setVisibility(View.INVISIBLE);
        } else {
            holder.area.setVisibility(View.VISIBLE);
            holder.area.setText(user.getCity());
        }
        // Button mode: the row's own listener and clickability are cleared, since a recycled view
        // may carry them from row mode, and only the right button reports the choice, passing the
        // button as the view.
        if (showRightButton) {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            holder.rightButton.setVisibility(View.VISIBLE);
            holder.rightButton.setText(rightButtonText);
            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
        } else {
            // Row mode: the whole row reports the choice with the row view, and the right button
            // is hidden and stripped of its listener. Listeners are rebuilt on each bind so the
            // captured final position matches the row now shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
            holder.rightButton.setVisibility(View.GONE);
            holder.rightButton.setOnClickListener(null);
        }
        return convertView;
    }

    class LoversChooseHolder {
        ImageView portrait;
        TextView name;
        TextView rightButton;
        TextView area;
    }

}
