package com.selvolio.needu.module.common.helper;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.module.BaseActivity;

/**
 * One slot of an avatar row: a square picture with the name under it, with the given margin on
 * both sides. The slot's position is its tag, for the click listener.
 */
public class AvatarItemHolder {

    public LinearLayout itemView;
    public ImageView avatarView;
    public TextView nameView;
    private int margin;

    public AvatarItemHolder(BaseActivity activity, int margin) {
        this.margin = margin;
        itemView = new LinearLayout(activity);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        avatarView = new ImageView(activity);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        nameView = new TextView(activity);
        nameView.setSingleLine(true);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextSize(12);
        itemView.addView(avatarView);
        itemView.addView(nameView);
    }

    /** Sets the picture to size by size and records the slot's position. */
    public void configure(int size, int position) {
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.leftMargin = margin;
        itemParams.rightMargin = margin;
        itemView.setLayoutParams(itemParams);
        avatarView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        nameView.setLayoutParams(new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT));
        itemView.setTag(position);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
