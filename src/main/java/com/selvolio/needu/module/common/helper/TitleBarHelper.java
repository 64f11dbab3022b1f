/*
 * Holds the views of a title bar, looked up by id, with setters for the title, the left text and
 * click listeners. The right side shows either a text button or an image button, switched by
 * showRightText and showRightImage. setRightClickListener binds to whichever of the two is visible
 * at call time, so the matching show method must run first; when neither is visible the listener
 * is dropped.
 */
package com.selvolio.needu.module.common.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;

public class TitleBarHelper {
    public View root;
    public TextView titleText;
    public View leftButton;
    public TextView rightButton;
    public ImageView rightButtonImage;
    public TextView leftText;

    public TitleBarHelper(View root) {
        leftButton = root.findViewById(R.id.left_btn);
        leftText = (TextView) root.findViewById(R.id.left_txt);
        rightButton = (TextView) root.findViewById(R.id.right_btn);
        rightButtonImage = (ImageView) root.findViewById(R.id.right_btn_image);
        titleText = (TextView) root.findViewById(R.id.title);
        this.root = root;
    }

    /**
     * Despite the parameter name, this overload sets the string itself as the text.
     */
    public void setLeftText(String resId) {
        leftText.setText(resId);
    }

    public void setLeftText(int resId) {
        leftText.setText(resId);
    }

    public void showRightText() {
        rightButton.setVisibility(View.VISIBLE);
        rightButtonImage.setVisibility(View.GONE);
    }

    public void showRightImage() {
        rightButton.setVisibility(View.GONE);
        rightButtonImage.setVisibility(View.VISIBLE);
    }


    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitle(String text) {
        titleText.setText(text);
    }

    public void setLeftClickListener(View.OnClickListener l) {
        leftButton.setOnClickListener(l);
    }

    public void setRightClickListener(View.OnClickListener l) {
        // The text button wins when both are visible.
        if (rightButton.getVisibility() == View.VISIBLE) {
            rightButton.setOnClickListener(l);
        } else if (rightButtonImage.getVisibility() == View.VISIBLE) {
            rightButtonImage.setOnClickListener(l);
        }
    }
}
