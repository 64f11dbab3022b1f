/*
 * Builds a bottom-anchored flow of PressButton menu items from ChatMenuModel entries and keeps
 * them in a list whose order matches the models. The constructor inflates the container and sets
 * its layout params and default colors. bindMenus then creates one button per model and shows only
 * the first visibleCount, and expand and collapse switch the rest on and off. Lookups by tag, id
 * or position all index into the same buttons list, while showMenu and hideMenu switch the whole
 * container.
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

import com.selvolio.needu.R;
import com.selvolio.needu.module.chat.model.ChatMenuModel;
import com.selvolio.needu.module.common.widget.PressButton;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 聊天页面的menu构建辅助类
 */
public class ChatMenuHelper {

  public ViewGroup menuView;
  /**
   * Sets both the number of buttons per row and the number shown while collapsed. bindMenus
   * divides the width by it, so changing it later alters expand and collapse but not the widths
   * already set.
   */
  public int visibleCount = 6;
  private Context context;
  private int textColor;
  private int highlightColor;
  private List<ChatMenuModel> menuModels;
  /**
   * Filled only by bindMenus, in model order; every index returned or taken by the lookup methods
   * refers to this list.
   */
  private List<PressButton> buttons = new ArrayList<>();
  private boolean expanded = false;
  private boolean pendingFlag = false;

  public ChatMenuHelper(Context context) {
    menuView = (ViewGroup) LayoutInflater.from(context)
            .inflate(com.selvolio.needu.R.layout.chat_menu_new, null);
    this.context = context;
    initView();
  }

  private void initView() {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.BOTTOM;
    menuView.setLayoutParams(params);
    // These defaults reach only buttons created afterwards, and setTextColor and setHighlightColor
    // likewise affect only later bindMenus calls.
    textColor = ContextCompat.getColor(context, R.color.gray);
    highlightColor = ContextCompat.getColor(context, R.color.lovers_nav_menu_deep);
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }

  public void setHighlightColor(int color) {
    highlightColor = color;
  }

  /**
   * Each call appends buttons to the list and the container without removing earlier ones, so
   * indexes keep counting from buttons bound before.
   */
  public void bindMenus(float width, List<ChatMenuModel> models) {
    menuModels = models;
    // The width is split evenly and floored: 1080 px with visibleCount 6 gives 180 px per button,
    // while 1000 px gives 166 and leaves 4 px unused.
    int posiWidth = (int) Math.floor(width / visibleCount);
    // One LayoutParams object is passed to every button, so all of them share the same width.
    FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(posiWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    int size = models.size();
    ChatMenuModel model;
    for (int i = 0; i < size; i++) {
      model = models.get(i);
      PressButton button = new PressButton(context, textColor, highlightColor
              , model.drawableReses[0], model.drawableReses[1], model.drawableReses[2]);
      button.setText(model.txt);
      button.setTextColor(textColor);
      button.setTextSize(9);
      button.setId(model.id);
      button.setSingleLine(true);
      button.setBackgroundResource(R.color.transparent);
      // With 8 models and visibleCount 6, buttons 0 to 5 start visible, and 6 and 7 start gone
      // until expand is called.
      if (i >= visibleCount) {
        button.setVisibility(View.GONE);
      } else {
        button.setVisibility(View.VISIBLE);
      }
      button.setLayoutParams(params);
      // Any positive locked value swaps in the locked click listener; zero or negative uses the
      // normal one.
      if (model.locked > 0) {
        button.setLocked(true);
        button.setOnClickListener(model.menuLockedClickListener);
      } else {
        button.setLocked(false);
        button.setOnClickListener(model.menuClickListener);
      }
      button.showDrawable();
      button.setTag(model.tag);
      buttons.add(button);
      menuView.addView(button);
    }
  }

  public int indexOfTag(String tag) {
    int size = buttons.size();
    for (int i = 0; i < size; i++) {
      // The tag is turned into a string by concatenation, so a button with a null tag compares as
      // "null". The first match in list order wins.
      if (TextUtils.equals(buttons.get(i).getTag() + "", tag)) {
        return i;
      }
    }
    return -1;
  }

  public int indexOfId(int id) {
    int size = buttons.size();
    for (int i = 0; i < size; i++) {
      if (buttons.get(i).getId() == id) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Throws for an index outside the list, as List.get does.
   */
  public PressButton getButton(int posi) {
    return buttons.get(posi);
  }

  /**
   * Returns null, not -1, when no button's tag matches.
   */
  public PressButton getButtonByTag(String tag) {
    int index = indexOfTag(tag);
    if (index == -1) {
      return null;
    }
    return buttons.get(index);
  }

  /**
   * Only buttons past the first visibleCount are hidden; the first row keeps whatever visibility
   * it already has.
   */
  public void collapse() {
    expanded = false;
    int count = buttons == null ? 0 : buttons.size();
    for (int i = visibleCount; i < count; i++) {
      buttons.get(i).setVisibility(View.GONE);
    }
  }

  public void expand() {
    expanded = true;
    int count = buttons == null ? 0 : buttons.size();
    for (int i = visibleCount; i < count; i++) {
      buttons.get(i).setVisibility(View.VISIBLE);
      // The drawable is refreshed each time the extra buttons are shown again.
      buttons.get(i).showDrawable();
    }
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void hideMenu(boolean animated) {
    if (menuView.getVisibility() != View.GONE) {
      menuView.setVisibility(View.GONE);
    }
  }

  public void showMenu(boolean animated) {
    if (menuView.getVisibility() != View.VISIBLE) {
      menuView.setVisibility(View.VISIBLE);
    }
  }
}
