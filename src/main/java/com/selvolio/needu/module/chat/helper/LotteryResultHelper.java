/*
 * Displays lottery results as a full-screen popup that holds a grid of image-and-caption items,
 * one per SendVgiftsInfo. The popup and its view references are built once, on the first
 * showResult, and then reused. Each later call clears the grid, resizes it for the new item count
 * and shows it again. The action view and dismissResult close it, and isResultShowing reports
 * whether it is up.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class LotteryResultHelper implements View.OnClickListener {

  private Context context;
  private PopupWindow popupWindow;
  private FlowLayout resultLayout;
  private View actionView;
  /**
   * Caption color, read once in the constructor.
   */
  private int textColor;

  public LotteryResultHelper(Context context) {
    this.context = context;
    textColor = ContextCompat.getColor(this.context, R.color.text_color_white);
  }

  public void showResult(View anchor, List<SendVgiftsInfo> data) {
    // Because of lazy creation, resultLayout and actionView stay null until the first call;
    // dismissResult checks for that.
    if (popupWindow == null) {
      popupWindow = new PopupWindow(
              LayoutInflater.from(context).inflate(R.layout.view_lottery_result, null),
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.color_pop_bg));
      // Outside touches do not close the popup; onClick dismisses it only for the action view's
      // id.
      popupWindow.setOutsideTouchable(false);
      resultLayout = (FlowLayout) popupWindow.getContentView()
              .findViewById(R.id.lottery_result_flowLayout);
      actionView = popupWindow.getContentView().findViewById(R.id.lottery_result_action);
      actionView.setOnClickListener(this);
    }
    // The content view gets this listener too, but onClick acts only when the clicked view has the
    // action view's id.
    popupWindow.getContentView().setOnClickListener(this);
    // Items from the previous call are removed before the new ones are added.
    resultLayout.removeAllViews();
    resultLayout.setGravity(Gravity.CENTER);
    ViewGroup.LayoutParams layoutParams = resultLayout.getLayoutParams();
    // A single result is shown larger, at 120 dp, and the grid is narrowed to exactly that width.
    if (data.size() == 1) {
      layoutParams.width = ViewUtils.dpToPx(context, 120);
      resultLayout.setLayoutParams(layoutParams);
      addResultItem(data.get(0), ViewUtils.dpToPx(context, 120));
    } else {
      int childWidth = ViewUtils.dpToPx(context, 72);
      // The grid holds at most four 72 dp columns. 3 items give 216 dp in one row, and 6 items
      // give 288 dp, so the flow wraps into rows of 4 and 2. An empty list also lands here and
      // gives width 0.
      layoutParams.width = data.size() >= 4 ? childWidth * 4 : data.size() * childWidth;
      resultLayout.setLayoutParams(layoutParams);
      for (SendVgiftsInfo info : data) {
        addResultItem(info, childWidth);
      }
    }

    // The anchor only supplies the window token; the popup is placed at the top of the screen with
    // no offset.
    popupWindow.showAtLocation(anchor, Gravity.TOP, 0, 0);
  }

  private void addResultItem(SendVgiftsInfo info, int width) {
    LinearLayout itemLayout = new LinearLayout(context);
    itemLayout.setOrientation(LinearLayout.VERTICAL);
    ImageView imgView = new ImageView(context);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
    // The image is a square of the given width, with 10 dp of margin above and 1 dp below.
    lp.setMargins(0, ViewUtils.dpToPx(context, 10), 0, ViewUtils.dpToPx(context, 1));
    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    imgView.setLayoutParams(lp);
    // lp is the same object already set on the image view, so this gravity still applies when the
    // item is laid out.
    lp.gravity = Gravity.CENTER_HORIZONTAL;
    ImageLoader.displayImage(imgView, info.getImg_url());
    TextView descView = new TextView(context);
    // The caption joins name and amount with a bare x: name "A" and amount 2 give "Ax2".
    descView.setText(info.getVg_name() + "x" + info.getAmount());
    descView.setTextColor(textColor);
    descView.setTextSize(10.3f);
    descView.setGravity(Gravity.CENTER_HORIZONTAL);
    itemLayout.addView(imgView);
    itemLayout.addView(descView);
    resultLayout.addView(itemLayout);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.lottery_result_action) {
      popupWindow.dismiss();
    }
  }

  public void dismissResult() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
    // The grid is cleared even when the popup was already closed, so its item views are released.
    if (resultLayout != null) {
      resultLayout.removeAllViews();
    }
  }

  public boolean isResultShowing() {
    return popupWindow != null && popupWindow.isShowing();
  }
}
