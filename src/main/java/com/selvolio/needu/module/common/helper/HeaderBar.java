/*
 * Wraps the child views of a header layout, looked up once by id, and offers setters for text,
 * images, click listeners and the user icon. Most setters for the right-hand buttons, the right
 * images and the user icon also make that control visible, so a caller shows a control just by
 * configuring it. setCustomTitle hides the text title and adds a supplied view to the root, after
 * which getTitleView returns that view. The fields are public, so callers can also work on the
 * views directly.
 */
package com.selvolio.needu.module.common.helper;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;

public class HeaderBar {
    public View root;
    public TextView titleText;
    public ImageView leftButton;
    public ViewGroup leftUserIconLayout;
    public TextView rightButton;
    public ImageView rightButtonImage;
    public ImageView rightButtonImage2;
    public TextView rightButton2;
    public TextView leftText;
    public ImageView leftUserIcon;
    public TextView leftUserRedPoint;

    private View titleView;
    private GestureHelper clickHelper;

    public HeaderBar(View root) {
        // An id missing from the layout leaves its field null, and any setter that uses that field
        // then throws NullPointerException.
        leftButton = (ImageView) root.findViewById(R.id.left_btn);
        leftText = (TextView) root.findViewById(R.id.left_txt);
        leftUserIconLayout = (ViewGroup) root.findViewById(R.id.left_user_icon_layout);
        leftUserIcon = (ImageView) root.findViewById(R.id.left_user_icon);
        leftUserRedPoint = (TextView) root.findViewById(R.id.left_user_redpoint);
        rightButton = (TextView) root.findViewById(R.id.right_btn);
        rightButton2 = (TextView) root.findViewById(R.id.right_btn2);
        titleText = (TextView) root.findViewById(R.id.title);
        rightButtonImage = (ImageView) root.findViewById(R.id.right_btn_image);
        rightButtonImage2 = (ImageView) root.findViewById(R.id.right_btn_image2);
        this.root = root;
        // titleView starts as the title TextView and changes only in setCustomTitle.
        this.titleView = titleText;
    }

    public View getRoot() {
        return root;
    }

    public View getStatusBar() {
        // Looked up on each call rather than cached, and null when the layout has no status_bar
        // child.
        return root == null ? null : root.findViewById(R.id.status_bar);
    }

    public void setLeftText(int resId) {
        leftText.setText(resId);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void hideRightButton() {
        // GONE also frees its layout space; any setRightButtonText or setRightClickListener call
        // makes it visible again.
        rightButton.setVisibility(View.GONE);
    }

    public void setRightButtonText(String text) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);
    }

    public void setRootBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public void setRightButtonText(int resId) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(resId);
    }

    public void setRightButton2Text(String text) {
        rightButton2.setVisibility(View.VISIBLE);
        rightButton2.setText(text);
    }

    public void setRightImage(int resId) {
        rightButtonImage.setVisibility(View.VISIBLE);
        rightButtonImage.setImageResource(resId);
    }
    
    public void setRightImages(int resId, int resId2) {
        rightButtonImage.setVisibility(View.VISIBLE);
        rightButtonImage.setImageResource(resId);
        rightButtonImage2.setVisibility(View.VISIBLE);
        rightButtonImage2.setImageResource(resId2);
    }

    public void setLeftUserIcon(String url) {
        leftUserIconLayout.setVisibility(View.VISIBLE);
        // Passes default_portrait to ImageLoader along with the url.
        ImageLoader.displayImageWithScaleType(leftUserIcon, url, R.drawable.default_portrait);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitle(CharSequence text) {
        titleText.setText(text);
    }

    /**
     * Still reads the hidden TextView after setCustomTitle, not the custom view.
     */
    public CharSequence getTitle() {
        return titleText.getText();
    }

    public View getTitleView() {
        return titleView;
    }

    /**
     * The custom view fills the width and is centred, with margins equal to the button_normal
     * dimension on both sides.
     */
    public void setCustomTitle(View view) {
        titleText.setVisibility(View.GONE);
        titleView = view;

        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.CENTER;
        layoutParam.leftMargin = (int) titleText.getContext().getResources().getDimension(R.dimen.button_normal);
        layoutParam.rightMargin = (int) titleText.getContext().getResources().getDimension(R.dimen.button_normal);
        view.setLayoutParams(layoutParam);

        // The view is attached only when the root is a ViewGroup; otherwise it gets layout params
        // but is never added.
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(view);
        }
    }

    public void setLeftClickListener(View.OnClickListener l) {
        leftButton.setOnClickListener(l);
    }

    public void setRightClickListener(View.OnClickListener l) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(l);
    }

    public void setRightButton2ClickListener(View.OnClickListener l) {
        rightButton2.setVisibility(View.VISIBLE);
        rightButton2.setOnClickListener(l);
    }

    public void setLeftTextClickListener(View.OnClickListener l) {
        leftText.setOnClickListener(l);
    }

    public void setRightImageClickListener(View.OnClickListener l) {
        rightButtonImage.setVisibility(View.VISIBLE);
        rightButtonImage.setOnClickListener(l);
    }

    public void setRightImagesClickListener(View.OnClickListener l1, View.OnClickListener l2) {
        rightButtonImage.setVisibility(View.VISIBLE);
        rightButtonImage.setOnClickListener(l1);
        rightButtonImage2.setVisibility(View.VISIBLE);
        rightButtonImage2.setOnClickListener(l2);
    }

    public void setLeftUserIconClickListener(View.OnClickListener l) {
        leftUserIconLayout.setVisibility(View.VISIBLE);
        leftUserIconLayout.setOnClickListener(l);
    }

    /**
     * Makes the title clickable and builds a GestureHelper on it with the listener. Each call
     * replaces the helper kept in clickHelper.
     */
    public void setTitleClickCallback(GestureHelper.DoubleTapListener l){
        titleText.setClickable(true);
        clickHelper =new GestureHelper(titleText, l);
    }
}
