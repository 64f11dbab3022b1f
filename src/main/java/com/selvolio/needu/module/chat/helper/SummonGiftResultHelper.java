/*
 * Shows the result of a summon as a full-window popup that lists the won gifts, with a ticket line
 * and buttons to summon again or close. The popup and its child views are created on the first
 * show and reused afterwards. Each show refills the gift grid, updates the ticket line when a
 * ticket code is given, and rebinds the buttons to the new listener. Gift size depends on the
 * count: a single gift is drawn large, several are drawn smaller in rows of at most four.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.chat.constant.TicketType;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class SummonGiftResultHelper {

    private Context context;
    private int textColor;
    private PopupWindow popup;
    private FlowLayout flowLayout;
    private ImageView ticketIcon;
    private TextView ticketText;
    private View againButton;
    private View actionButton;
    /**
     * Read once when the helper is constructed. It may be null, in which case the ticket icon is
     * left unchanged and the gift name is empty.
     */
    private ConfigTable.Config.AllowGift allowGift = ConfigTable.config.getSummonDrawAllowGift();

    public interface SummonResultListener {
        void onSummonAgain(View view);

        void onCancel(View view);
    }

    public SummonGiftResultHelper(Context context) {
        this.context = context;
        textColor = ContextCompat.getColor(this.context, R.color.text_color_white);
    }

    /**
     * items must be non-null. An empty list takes the multi-item branch and gives the grid zero
     * width.
     */
    public void show(View parent, List<SendVgiftsInfo> items
            , int ticketCode, final SummonResultListener listener) {
        if (popup == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.view_summon_gift_result, null);
            popup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            popup.setBackgroundDrawable(context.getResources().getDrawable(R.color.color_pop_bg));
            // Touches outside the popup do not close it, so the two buttons and dismiss are the
            // only ways to close it.
            popup.setOutsideTouchable(false);

            flowLayout = popup.getContentView().findViewById(R.id.summon_gift_result_flowLayout);
            ticketIcon = popup.getContentView().findViewById(R.id.iv_summon_gift_ticket);
            ticketText = popup.getContentView().findViewById(R.id.tv_summon_gift_ticket);
            againButton = popup.getContentView().findViewById(R.id.tv_summon_gift_result_again);
            actionButton = popup.getContentView().findViewById(R.id.tv_summon_gift_result_action);
        }

        // With a code of 0 or less, the ticket views keep whatever an earlier show put there.
        if (ticketCode > 0) {
            if (allowGift != null && !TextUtils.isEmpty(allowGift.getDefUrl())) {
                ImageLoader.displayImage(ticketIcon, allowGift.getDefUrl());
            }
            ticketText.setText(context.getString(R.string.send_gift_tips_for_summon
                    , allowGift == null ? "" : allowGift.getVgName()
                    , NumberParser.getInstance().parseInt(TicketType.fromCode(ticketCode).label)));
        }

        flowLayout.removeAllViews();
        flowLayout.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams layoutParams = flowLayout.getLayoutParams();
        // A single gift gets a 120 dp grid and a 120 dp item.
        if (items.size() == 1) {
            layoutParams.width = ViewUtils.dpToPx(context, 120);
            flowLayout.setLayoutParams(layoutParams);
            addGiftItem(items.get(0), ViewUtils.dpToPx(context, 120));
        } else {
            int itemWidth = ViewUtils.dpToPx(context, 72);
            // The grid is at most four 72 dp items wide, so the FlowLayout wraps the rest. 6 gifts
            // give a 288 dp width with a row of 4 and a row of 2, while 3 gifts give 216 dp in one
            // row.
            int giftNum = items.size() >= 4 ? 4 : items.size();
            layoutParams.width = giftNum * itemWidth;
            flowLayout.setLayoutParams(layoutParams);
            for (SendVgiftsInfo item : items) {
                addGiftItem(item, itemWidth);
            }
        }

        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Summoning again leaves the popup open; the listener decides what happens next.
                if (listener != null) {
                    listener.onSummonAgain(view);
                }
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing dismisses before notifying, so the listener sees the popup already
                // closed.
                popup.dismiss();
                if (listener != null) {
                    listener.onCancel(view);
                }
            }
        });

        // The popup is MATCH_PARENT in both directions, so a top-gravity show with zero offsets
        // covers the parent's window.
        popup.showAtLocation(parent, Gravity.TOP, 0, 0);
    }


    private void addGiftItem(SendVgiftsInfo item
            , int itemWidth) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView image = new ImageView(context);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                itemWidth, itemWidth);
        imageLayoutParams.setMargins(0, ViewUtils.dpToPx(context, 10), 0, ViewUtils.dpToPx(context, 1));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(imageLayoutParams);
        // Set after setLayoutParams, but on the same params object, so the centring still applies
        // at layout.
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        ImageLoader.displayImage(image, item.getImg_url());

        TextView text = new TextView(context);
        // The name, an "x" and the amount are joined directly; for example, a name "Rose" with
        // amount 3 gives "Rosex3".
        text.setText(item.getVg_name() + "x" + item.getAmount());
        text.setTextColor(textColor);
        text.setTextSize(10.3f);
        text.setGravity(Gravity.CENTER_HORIZONTAL);

        //加入父布局中
        linearLayout.addView(image);
        linearLayout.addView(text);
        flowLayout.addView(linearLayout);
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }

        // Emptying the grid here also drops the image views of the last result.
        if (flowLayout != null) {
            flowLayout.removeAllViews();
        }
    }

    public boolean isShowing() {
        // False before the first show, since the popup is created lazily.
        return popup != null && popup.isShowing();
    }
}
