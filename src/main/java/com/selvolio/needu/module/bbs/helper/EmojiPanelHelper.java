/*
 * Shows and hides an emoji panel bound to an EditText and reports where the panel sits once it is
 * laid out. show lazily gives the pager an EmojiAdapter. It also registers a layout listener that
 * runs once, stores the panel's measured height and passes bottom minus height to the
 * PanelHeightListener. getPanelOffset returns the same value later. The backspace button removes
 * the last face token from the EditText.
 */
package com.selvolio.needu.module.bbs.helper;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.adapter.EmojiAdapter;

public class EmojiPanelHelper implements View.OnClickListener {
    private View panelView;
    private ViewPager emojiPager;
    private View backspaceButton;

    private EditText editText;
    private PanelHeightListener heightListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private int keyboardHeight;

    public EmojiPanelHelper(View view, EditText editText) {
        panelView = view;
        emojiPager = (ViewPager) panelView.findViewById(R.id.publish_emoji_container);
        backspaceButton = panelView.findViewById(R.id.backspace);
        this.editText = editText;
        backspaceButton.setOnClickListener(this);
    }

    public View getPanelView(){
        return panelView;
    }

    public void show() {
        if (emojiPager.getAdapter() == null) {
            emojiPager.setAdapter(new EmojiAdapter(editText));
        }
        if (layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // The listener removes itself on its first call, but the field stays set.
                    // Later show calls therefore do not register it again, and the height stored
                    // the first time keeps being used.
                    panelView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

                    if (panelView.getVisibility() == View.VISIBLE) {
                        keyboardHeight = panelView.getMeasuredHeight();
                        if (heightListener != null) {
                            // For example, a panel with bottom 1920 and measured height 600
                            // reports 1320. If the panel is not visible on that layout pass, no
                            // height is stored and nothing is reported.
                            heightListener.onPanelOffset(panelView.getBottom() - keyboardHeight);
                        }
                    }
                }
            };
            panelView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        panelView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        panelView.setVisibility(View.GONE);
    }

    public void setHeightListener(PanelHeightListener heightListener) {
        this.heightListener = heightListener;
    }

    /**
     * 获取面板当前Y 轴的变化量
     */
    public int getPanelOffset() {
        // Before the first measurement keyboardHeight is 0, so this returns the panel's bottom.
        return panelView.getBottom() - keyboardHeight;
    }

    public boolean isShowing(){
        return panelView.getVisibility()==View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backspace) {
            if (editText != null) {
                CommonUtils.deleteLastFaceToken(editText);
            }
        }
    }

    public void unregisterLayoutListener(){
        // Removing here matters when the panel is torn down before its first layout pass; after
        // that pass the listener has already removed itself.
        if (layoutListener != null && panelView != null){
            panelView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public interface PanelHeightListener {
        void onPanelOffset(int y);
    }
}
