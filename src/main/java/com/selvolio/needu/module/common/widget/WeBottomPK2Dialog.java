/*
 * Shows a bottom-anchored dialog where the user picks one option from a row of toggle chips and
 * ticks whether the master joins. Each setter stores its value and pushes it to the view if the
 * view exists. initView looks up the views in onCreate and replays the stored values, so the
 * setters work before or after the dialog is shown. Options live in chooseItems, and each add
 * rebuilds every chip view, tagged with its index so onClick can find its item. Callers read
 * chosenIndex and the master-join checkbox as the result, and picking the "5v5" option forces that
 * checkbox on.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class WeBottomPK2Dialog extends Dialog implements View.OnClickListener {

    private TextView nextActionView;
    private View leftView;
    //FlowLayout是自定义View
    private FlowLayout contentLayout;
    private TextView masterJoinTextView;
    //checkbox，是否参与？
    private CheckBox masterJoinView;
    private TextView titleView;

    private String title;
    private String nextActionName;
    private View.OnClickListener nextActionClickListener;
    private View.OnClickListener lastActionClickListener;
    public WeBottomPK2Dialog(@NonNull Context context) {
        super(context, R.style.custom_dialog);
    }

    /**
     * Order of this list is the order of the chips and the meaning of each chip's tag and of
     * chosenIndex.
     */
    private List<ChooseItem2> chooseItems = new ArrayList<>();
    /**
     * -1 means nothing chosen yet; it becomes an index when a chip is clicked or an item flagged
     * chosen is rebuilt.
     */
    private int chosenIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here rather than in the constructor so it is applied each time the dialog is
        // created.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_bottom_pk2);
        initView();
    }

    private void initView() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The dialog spans the full width and fits its height.
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        // Slide-in animation from the bottom, matching the bottom gravity above.
        p.windowAnimations = R.style.window_anim_translate_bottom;
        leftView = findViewById(R.id.dialog_head_left);
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentLayout = (FlowLayout) findViewById(R.id.dialog_content_layout);
        nextActionView = (TextView) findViewById(R.id.dialog_next_action);
        masterJoinView = (CheckBox) findViewById(R.id.dialog_is_master_join);
        masterJoinTextView = (TextView) findViewById(R.id.dialog_is_master_join_text);
        // The label is a separate view from the checkbox, so both are routed to onClick to share
        // the "5v5" rule.
        masterJoinTextView.setOnClickListener(this);
        //默认是否参与？
        masterJoinView.setChecked(false);
        masterJoinView.setOnClickListener(this);
        // Replays values set before onCreate, when the views were still null and the setters only
        // stored them.
        setTitle(this.title);
        setNextActionName(this.nextActionName);
        setNextActionClickListener(this.nextActionClickListener);
        setLastActionClickListener(this.lastActionClickListener);
        updateChooseItemUI();
    }

    public void setTitle(String title) {
        this.title = title;
        if(titleView != null) {
            titleView.setText(this.title);
        }
    }

    public void setNextActionName(String nextActionName) {
        this.nextActionName = nextActionName;
        if(nextActionView != null) {
            nextActionView.setText(this.nextActionName);
        }
    }

    public void setNextActionClickListener(View.OnClickListener nextActionClickListener) {
        this.nextActionClickListener = nextActionClickListener;
        if(nextActionView != null) {
            nextActionView.setOnClickListener(this.nextActionClickListener);
        }
    }

    public void setLastActionClickListener(View.OnClickListener lastActionClickListener) {
        this.lastActionClickListener = lastActionClickListener;
        if(leftView != null) {
            leftView.setOnClickListener(this.lastActionClickListener);
        }
    }

    /**
     * Each add rebuilds all chip views. Before onCreate, updateChooseItemUI returns early and the
     * chips are built later in initView.
     */
    public void addChooseItem(ChooseItem2 item) {
        this.chooseItems.add(item);
        updateChooseItemUI();
    }

    /**
     * Clears and rebuilds every chip so tags stay equal to list indices.
     */
    private void updateChooseItemUI() {
        if(contentLayout == null) {
            return;
        }
        contentLayout.removeAllViews();
        if(chooseItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < chooseItems.size(); i++) {
            ChooseItem2 item = chooseItems.get(i);
            contentLayout.addView(generateChooseItemView(item, i));
        }
    }
    //因为是CheckedTextView，所以checkbox得到不一样的效果
    private View generateChooseItemView(ChooseItem2 chooseItem, int index) {
        CheckedTextView textView = new CheckedTextView(getContext());
        // Chip is fixed at 60x32 dp, so long names are not given more room.
        int width = ViewUtils.dpToPx(getContext(), 60);
        int height = ViewUtils.dpToPx(getContext(), 32);
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(width, height);
        lp.leftMargin = ViewUtils.dpToPx(getContext(), 15);
        lp.rightMargin = ViewUtils.dpToPx(getContext(), 15);
        // Vertical margins are half the 15 dp horizontal margin in pixels, using integer division.
        // For example, 45 px gives 22 px top and bottom.
        lp.topMargin = lp.leftMargin/2;
        lp.bottomMargin = lp.leftMargin/2;
        textView.setLayoutParams(lp);
        textView.setBackgroundResource(chooseItem.backgroundResId);
        textView.setText(chooseItem.name);
        textView.setTextSize(15);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        }
        textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_checked_txt));
        textView.setChecked(false);
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(true);
        textView.setOnClickListener(this);
        chooseItem.itemCheckView = textView;
        // onClick reads this Integer tag back to tell which item was pressed.
        textView.setTag(index);
        // If several items are flagged chosen, chosenIndex ends at the highest such index, though
        // every flagged chip shows as checked.
        if(chooseItem.chosen) {
            chosenIndex = index;
        }
        chooseItem.itemCheckView.setChecked(chooseItem.chosen);
        return textView;
    }

    @Override
    public void onClick(View v) {
        // Tapping the label toggles the checkbox, except when "5v5" is chosen, where a toast is
        // shown and the state is kept.
        if(v.getId() == R.id.dialog_is_master_join_text){
            if (chosenIndex >= 0 && TextUtils.equals("5v5", chooseItems.get(chosenIndex).name)){
                CommonUtils.showToastRes(R.string.tips_no_master_enter);
            }else{
                masterJoinView.setChecked(!masterJoinView.isChecked());
            }
            return;
        }else if(v.getId() == R.id.dialog_is_master_join){
            // A direct tap on the checkbox has already flipped it, so with "5v5" chosen it is
            // forced back to checked.
            if (chosenIndex >= 0 && TextUtils.equals("5v5", chooseItems.get(chosenIndex).name)){
                masterJoinView.setChecked(true);
                CommonUtils.showToastRes(R.string.tips_no_master_enter);
            }
            return;
        }
        // Any click that is not the label or the checkbox comes from a chip, whose tag holds its
        // index.
        int position = (Integer) v.getTag();
        chosenIndex = position;
        for (int i = 0; i < chooseItems.size(); i++) {
            ChooseItem2 item = chooseItems.get(i);
            if(item.itemCheckView == null) {
                continue;
            }
            // Choosing "5v5" always ticks master-join; choosing another option leaves the checkbox
            // as it was.
            if (TextUtils.equals("5v5", chooseItems.get(chosenIndex).name)){
                masterJoinView.setChecked(true);
            }
            // Only the clicked item stays chosen, so at most one chip is checked after a click.
            if(i == position) {
                item.chosen = true;
                item.itemCheckView.setChecked(true);
            } else {
                item.chosen = false;
                item.itemCheckView.setChecked(false);
            }
        }
    }

    public int getChosenIndex() {
        return chosenIndex;
    }

    /**
     * Returns false before onCreate because the checkbox does not exist yet.
     */
    public boolean isMasterJoin() {
        return masterJoinView != null && masterJoinView.isChecked();
    }

    public static class ChooseItem2 {
        public String name;
        public boolean chosen;
        public int backgroundResId;
        /**
         * Filled by generateChooseItemView so onClick can update the chip's checked state.
         */
        public CheckedTextView itemCheckView;

        public ChooseItem2(String name, int backgroundResId) {
            this.name = name;
            this.backgroundResId = backgroundResId;
        }

        /**
         * Returns this so an item can be built and flagged chosen in one expression before
         * addChooseItem.
         */
        public ChooseItem2 setChosen(boolean chosen) {
            this.chosen = chosen;
            return this;
        }
    }
}
