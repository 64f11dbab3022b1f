/*
 * Backs a dialog list of users with an ArrayAdapter, drawing each row's portrait, nickname and a
 * check icon that marks the single row at selectedPosition. All portraits share one click listener
 * supplied by the caller, which can read the row index from the portrait's tag.
 */
package com.selvolio.needu.module.lover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.db.model.WELoversUserInfo;

import java.util.List;

/**
 * cp弹窗列表adapter
 */
public class LoverDialogAdapter extends ArrayAdapter<WELoversUserInfo> {

    /**
     * Index of the checked row, the first row by default; a change shows only once the list
     * redraws, for example after notifyDataSetChanged.
     */
    public int selectedPosition = 0;
    LayoutInflater inflater;
    View.OnClickListener portraitClickListener;

    public LoverDialogAdapter(Context context, List<WELoversUserInfo> loversUserInfos, View.OnClickListener portraitClickListener) {
        // Resource id 0 is never used for inflation because getView below inflates its own layout.
        super(context, 0, loversUserInfos);
        inflater = LayoutInflater.from(context);
        this.portraitClickListener = portraitClickListener;
    }

    /**
     * ArrayAdapter keeps the list given to its constructor, so clear() empties that same list
     * before addAll copies in the argument; passing that backing list itself would leave no rows.
     */
    public void setUsers(List<WELoversUserInfo> loversUserInfos) {
        clear();
        addAll(loversUserInfos);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        WELoversUserInfo userInfo = getItem(position);
        LoverDialogHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lover_dialog_item, viewGroup, false);
            holder = new LoverDialogHolder();
            holder.portrait = (ImageView) convertView.findViewById(R.id.image);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.image_check);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            convertView.setTag(holder);
        } else {
            holder = (LoverDialogHolder) convertView.getTag();
        }
        ImageLoader.displayImageWithScaleType(holder.portrait, userInfo.getHeadimgSmallurl(), R.drawable.default_portrait);
        holder.portrait.setOnClickListener(portraitClickListener);
        holder.portrait.setTag(position);
        holder.nickname.setText(userInfo.getNickname());
        if (selectedPosition == position) {
            holder.checkImage.setImageResource(R.drawable.icon_lover_clicked);
        } else {
            holder.checkImage.setImageResource(R.drawable.icon_lover_normal);
        }
        return convertView;
    }

    public static class LoverDialogHolder {
        ImageView portrait;
        ImageView checkImage;
        TextView nickname;
    }
}
