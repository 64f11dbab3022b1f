/*
 * Shows a bottom-pinned dialog with a title, a set of selectable items and a next-action text.
 * Items are ChooseItem records, and each addChooseItem call rebuilds all item views from the list.
 * Clicking an item marks it chosen and clears the others by swapping their backgrounds. Setters
 * store values and apply them only once the views exist, and initView reapplies the stored values,
 * so configuration works before or after the first show. getChosenIndex reports the current
 * selection.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : Bottom Dialog with selectable items and a next action
 */


public class WeBottomPK1Dialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private String title;
    private TextView nextActionView;
    private String nextActionName;
    private View.OnClickListener nextActionClickListener;
    private LinearLayout contentLayout;
    /**
     * The item views are rebuilt from this list in order, so an item's list position is its index
     * and its view tag.
     */
    private List<ChooseItem> chooseItems = new ArrayList<>();
    /**
     * Index of the chosen item; stays -1 until an item is built as chosen or clicked.
     */
    private int chosenIndex = -1;

    public WeBottomPK1Dialog(@NonNull Context context) {
        super(context, R.style.custom_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_bottom_pk1);
        initView();
    }

    private void initView() {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        wl.windowAnimations = R.style.window_anim_translate_bottom; // 添加动画；
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentLayout = (LinearLayout) findViewById(R.id.dialog_content_layout);
        nextActionView = (TextView) findViewById(R.id.dialog_next_action);

        // Applies any values set before the views existed.
        setTitle(title);
        setNextActionName(nextActionName);
        setNextActionClickListener(nextActionClickListener);
        updateChoostItemUI();
    }

    /**
     * This String overload is picked over Dialog's setTitle(CharSequence) for String arguments;
     * before onCreate it only stores the title.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(this.title);
        }
    }

    public void setNextActionName(String nextActionName) {
        this.nextActionName = nextActionName;
        if (nextActionView != null) {
            nextActionView.setText(this.nextActionName);
        }
    }

    /**
     * The stored listener is attached again in initView if it was set before the first show.
     */
    public void setNextActionClickListener(View.OnClickListener nextActionClickListener) {
        this.nextActionClickListener = nextActionClickListener;
        if (nextActionView != null) {
            nextActionView.setOnClickListener(this.nextActionClickListener);
        }
    }

    /**
     * Appends the item and rebuilds every item view; before onCreate only the list grows, and
     * initView builds the views.
     */
    public void addChooseItem(ChooseItem chooseItem) {
        chooseItems.add(chooseItem);
        updateChoostItemUI();
    }

    private void updateChoostItemUI() {
        if (contentLayout == null) {
            return;
        }
        // Clears the old views so a rebuild does not duplicate items.
        contentLayout.removeAllViews();
        if (chooseItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < chooseItems.size(); i++) {
            ChooseItem chooseItem = chooseItems.get(i);
            contentLayout.addView(generateChooseItemView(chooseItem, i));
        }
    }

    /**
     * Builds one item column, stacking the icon, name and description vertically, with the item's
     * index as the tag that onClick reads.
     */
    private View generateChooseItemView(ChooseItem chooseItem, int index) {
        int padding = ViewUtils.dpToPx(getContext(), 10f);

        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams
                layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        // Zero width with weight 1 splits the parent's width equally among items when the parent
        // lays out horizontally.
        layoutParams.weight = 1;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(chooseItem.backgroundResId);
        linearLayout.setPadding(0, padding, 0, padding);

        ImageView imgIconView = new ImageView(getContext());
        // The icon is a centred 45 dp square with a 10 dp gap below it.
        int scaleWidth = ViewUtils.dpToPx(getContext(), 45f);
        LinearLayout.LayoutParams
                imglp = new LinearLayout.LayoutParams(scaleWidth, scaleWidth);
        imglp.gravity = Gravity.CENTER_HORIZONTAL;
        imglp.bottomMargin = ViewUtils.dpToPx(getContext(), 10f);
        imgIconView.setLayoutParams(imglp);
        imgIconView.setImageResource(chooseItem.imgNormalResId);

        TextView titleView = new TextView(getContext());
        LinearLayout.LayoutParams
                textLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.CENTER_HORIZONTAL;
        titleView.setLayoutParams(textLp);
        titleView.setTextSize(16.5f);
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_title));
        titleView.setText(chooseItem.name);

        TextView descView = new TextView(getContext());
        LinearLayout.LayoutParams
                textLp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        textLp1.gravity = Gravity.CENTER_HORIZONTAL;
        descView.setLayoutParams(textLp1);
        descView.setTextSize(10);
        descView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_content));
        descView.setText(chooseItem.desc);

        linearLayout.addView(imgIconView);
        linearLayout.addView(titleView);
        linearLayout.addView(descView);
        // The dialog itself handles the click, and the tag ties the view back to its list
        // position.
        linearLayout.setOnClickListener(this);
        linearLayout.setTag(index);

        // Kept on the item so onClick can change its background later.
        chooseItem.itemRootLayout = linearLayout;

        // If several items are marked chosen, each shows the chosen background, and chosenIndex
        // ends on the last of them.
        if (chooseItem.chosen) {
            chosenIndex = index;
            chooseItem.itemRootLayout.setBackgroundResource(chooseItem.backgroundChosenResId);
        } else {
            chooseItem.itemRootLayout.setBackgroundResource(chooseItem.backgroundResId);
        }
        return linearLayout;
    }

    @Override
    public void onClick(View v) {
        // Only item layouts use this dialog as their listener, and each one carries an Integer
        // tag, so the cast holds.
        int index = (Integer) v.getTag();
        chosenIndex = index;
        // The clicked item becomes chosen and every other item with a built view is cleared; for
        // example, with three items, clicking index 2 gives item 2 its chosen background and items
        // 0 and 1 their normal one.
        for (int i = 0; i < chooseItems.size(); i++) {
            ChooseItem chooseItem = chooseItems.get(i);
            if (chooseItem.itemRootLayout != null) {
                if (i == index) {
                    chooseItem.chosen = true;
                    chooseItem.itemRootLayout.setBackgroundResource(chooseItem.backgroundChosenResId);
                } else {
                    chooseItem.chosen = false;
                    chooseItem.itemRootLayout.setBackgroundResource(chooseItem.backgroundResId);
                }
            }
        }
    }

    /**
     * Returns -1 when nothing has been chosen.
     */
    public int getChosenIndex() {
        return chosenIndex;
    }

    /**
     * A plain record for one item; the dialog fills in itemRootLayout and updates chosen.
     */
    public static class ChooseItem {
        public String name;
        public String desc;
        public int imgNormalResId;

        public int backgroundResId;
        public int backgroundChosenResId;

        /**
         * Set before adding to preselect the item; clicks rewrite it.
         */
        public boolean chosen = false;
        public View itemRootLayout;
    }
}
