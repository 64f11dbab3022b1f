/*
 * Gives typed access to the views of a title bar layout: a left avatar with unread badge, a title
 * and up to three right image buttons. Every view is looked up once in the constructor, and each
 * setter makes its view visible as it sets it up, so hidden buttons appear only once configured.
 */
package com.selvolio.needu.module.lover.helper;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.lib.redpoint.RedPointCount;
import com.selvolio.needu.module.common.helper.BadgeViewHelper;

public class TitleBarHelper {

    public View rootView;
    public ViewGroup leftUserIconLayout;
    public ImageView leftUserIcon;
    public TextView leftBtnUnread;
    public TextView leftUserRedpoint;
    public TextView title;
    public ImageView rightBtnImage;
    public ImageView rightBtnImage2;
    public ImageView rightBtnImage3;

    /**
     * Each view is cast to a fixed type, so the layout must use matching widget types for these
     * ids or the cast throws.
     */
    public TitleBarHelper(View rootView) {
        this.leftUserIconLayout = (ViewGroup) rootView.findViewById(R.id.left_user_icon_layout);
        this.leftUserIcon = (ImageView) rootView.findViewById(R.id.left_user_icon);
        this.leftUserRedpoint = (TextView) rootView.findViewById(R.id.left_user_redpoint);
        this.leftBtnUnread = (TextView) rootView.findViewById(R.id.left_btn_unread);
        this.title = (TextView) rootView.findViewById(R.id.title);
        this.rightBtnImage = (ImageView) rootView.findViewById(R.id.right_btn_image);
        this.rightBtnImage2 = (ImageView) rootView.findViewById(R.id.right_btn_image2);
        this.rightBtnImage3 = (ImageView) rootView.findViewById(R.id.right_btn_image3);
        this.rootView = rootView;
    }

    /**
     * Shows the avatar area and loads the URL into it, with default_portrait as the fallback
     * image.
     */
    public void loadLeftUserIcon(String url) {
        leftUserIconLayout.setVisibility(View.VISIBLE);
        ImageLoader.displayImageWithScaleType(leftUserIcon, url, R.drawable.default_portrait);
    }

    /**
     * res1 goes to the first right button and res2 to the second, the same order used by
     * setRightClickListeners.
     */
    public void setRightImages(int res1, int res2) {
        rightBtnImage.setVisibility(View.VISIBLE);
        rightBtnImage.setImageResource(res1);
        rightBtnImage2.setVisibility(View.VISIBLE);
        rightBtnImage2.setImageResource(res2);
    }

    public void setThirdRightIcon(int res) {
        rightBtnImage3.setVisibility(View.VISIBLE);
        rightBtnImage3.setImageResource(res);
    }

    /**
     * Binds a red-point count with a circle count of 1, a single dot rather than a real unread
     * number; hideLeftUnread undoes it by setting GONE.
     */
    public void showLeftUnread() {
        BadgeViewHelper.bindUnreadBadge(leftBtnUnread, new RedPointCount().setCircleCount(1));
    }

    public void hideLeftUnread() {
        leftBtnUnread.setVisibility(View.GONE);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setTitle(String str) {
        title.setText(str);
    }

    /**
     * 获取标题控件
     * 
     * @return TextView
     */
    public TextView getTitleView() {
        return title;
    }

    /**
     * Both buttons are shown even if a listener is null, so each button's image should be set as
     * well.
     */
    public void setRightClickListeners(OnClickListener rightClick1, OnClickListener rightClick2) {
        rightBtnImage.setVisibility(View.VISIBLE);
        rightBtnImage.setOnClickListener(rightClick1);

        rightBtnImage2.setVisibility(View.VISIBLE);
        rightBtnImage2.setOnClickListener(rightClick2);
    }

    public void setLeftUserIconClickListener(OnClickListener listener) {
        leftUserIconLayout.setVisibility(View.VISIBLE);
        leftUserIconLayout.setOnClickListener(listener);
    }
    
    public void setRightImage3ClickListener(OnClickListener listener) {
        rightBtnImage3.setVisibility(View.VISIBLE);
        rightBtnImage3.setOnClickListener(listener);
    }
}
