/*
 * Builds the room's plus menu as a flow of fixed-width press buttons inside a bottom-docked panel,
 * one button per ChatMenuModel. renderMenu rebuilds everything from a width and a model list. The
 * buttons list it fills stays in the same order as the models, so getButton and indexOfTag
 * positions match model positions. Items that need a red dot are wrapped in a FrameLayout with the
 * dot overlaid, but the list still holds the button itself.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.chat.model.ChatMenuModel;
import com.selvolio.needu.module.common.widget.PressButton;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class RoomPlusHelper {

    public ViewGroup container;
    public int columns = 5;
    private Context context;
    private int textColor;
    private int selectedTextColor;
    private List<ChatMenuModel> menuItems;
    private List<PressButton> buttons = new ArrayList<PressButton>();

    public RoomPlusHelper(Context context) {
        // Inflated with no parent, so initStyle supplies the layout params needed by a FrameLayout
        // host.
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.chat_menu_new, null);
        container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        this.context = context;
        initStyle();
    }

    private void initStyle() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        container.setLayoutParams(params);
        textColor = ContextCompat.getColor(context, R.color.gray);
        selectedTextColor = ContextCompat.getColor(context, R.color.lovers_nav_menu_deep);
    }


    public void renderMenu(float layoutWidth, List<ChatMenuModel> menuItems) {
        // Clears both the button list and the views first, so repeated calls replace the menu
        // rather than add to it.
        buttons.clear();
        container.removeAllViews();
        this.menuItems = menuItems;
        int borderWidth = ViewUtils.dpToPx(context, 1);
        // Each item has a margin of two borders on each side, which makes 4 borders per column.
        // With a 1080 px width and a 3 px border, (1080 - 5 * 4 * 3) / 5 = 204 px per item.
        int itemWidth = (int) Math.floor((layoutWidth - columns * 4 * borderWidth) / columns);
        // This one params object is shared by every item, so all items get the same size and
        // margins.
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                itemWidth,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(borderWidth * 2, borderWidth * 2, borderWidth * 2, borderWidth * 2);


        int itemCount = this.menuItems == null ? 0 : this.menuItems.size();
        for (int i = 0; i < itemCount; i++) {
            ChatMenuModel menuModel = this.menuItems.get(i);
            // Each model needs at least two entries in drawableReses, which are passed along with
            // the normal and selected text colors.
            PressButton button = new PressButton(context, textColor, selectedTextColor, menuModel.drawableReses[0], menuModel.drawableReses[1]);

            button.setText(menuModel.txt);
            button.setTextColor(textColor);
            button.setTextSize(9);
            button.setId(menuModel.id);
            button.setSingleLine(true);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundResource(R.color.transparent);
            // 默认显示图片
            button.showDrawable();
            button.setCompoundDrawablePadding(borderWidth);


            button.setOnClickListener(menuModel.menuClickListener);

            //需要显示小红点
            if(menuModel.isShowRedDot()){
                FrameLayout item = new FrameLayout(context);
                //小红点
                ImageView redDot = new ImageView(context);
                // The dot is 8 dp square, pinned to the top right with a 12 dp top margin and a 5
                // dp right margin.
                FrameLayout.LayoutParams parrentParams = new FrameLayout.LayoutParams(ViewUtils.dpToPx(context, 8), ViewUtils.dpToPx(context, 8));
                parrentParams.gravity = Gravity.RIGHT;
                parrentParams.topMargin = ViewUtils.dpToPx(context, 12);
                parrentParams.rightMargin = ViewUtils.dpToPx(context, 5);
                redDot.setImageResource(R.drawable.redpoint);
                redDot.setLayoutParams(parrentParams);
                item.addView(redDot);

                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                //将按钮占满父布局，这样点击范围才是整个 item，否则会缩小到图标大小，导致点击范围缩小
                button.setLayoutParams(fl);
                item.addView(button);
                // The wrapper takes the shared item params so it fills the same cell a plain
                // button would.
                item.setLayoutParams(params);
                buttons.add(button);
                container.addView(item);
            }else{
                button.setLayoutParams(params);
                buttons.add(button);
                container.addView(button);
            }

        }
    }


    public void hide(boolean animateTransparent) {
        if (container.getVisibility() != View.GONE) {
            container.setVisibility(View.GONE);
        }
    }


    /**
     * Throws IndexOutOfBoundsException for an index outside the rendered buttons.
     */
    public PressButton getButton(int index) {
        return buttons.get(index);
    }

    public PressButton getButtonByTag(String tag) {
        int index = indexOfTag(tag);
        if (index == -1) {
            return null;
        }
        return buttons.get(index);
    }

    public int indexOfTag(String tag) {
        int categoryCount = buttons.size();
        for (int i = 0; i < categoryCount; i++) {
            // Compares the string form of each tag, so a button with no tag matches only "null";
            // the first match wins. renderMenu sets ids, not tags.
            if (TextUtils.equals("" + buttons.get(i).getTag(), tag)) {
                return i;
            }
        }
        return -1;
    }

    public void show(boolean animateTransparent) {

        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the live list, which the next renderMenu clears.
     */
    public List<PressButton> getButtons(){
        return buttons;
    }
}
