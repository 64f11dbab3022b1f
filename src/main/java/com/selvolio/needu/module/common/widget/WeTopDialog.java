/*
 * Shows a full-screen overlay dialog fragment listing icon-and-label items in a flow layout,
 * sizePerLine to a row. Items are queued with addButtonItem; once the fragment's view exists,
 * initView clears the layout and builds one vertical cell for each item, in the order added. It
 * reads the inherited rootView and window fields and supplies its layout id and window setup
 * through the overridden hooks. A click on the view with id view dismisses the dialog, apart from
 * the items' own listeners.
 */
package com.selvolio.needu.module.common.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class WeTopDialog extends BaseDialogFragment {
    private List<Item> items = new ArrayList<>();
    private FlowLayout flowLayout;
    /**
     * In sp, the unit setTextSize(float) uses.
     */
    private float textSize = 11;
    /**
     * Resolved in initView rather than here, because getContext() returns null until the fragment
     * is attached.
     */
    private int textColor;
    private int sizePerLine = 4;


    public static class Item {
        public int iconResId;
        public int textResId;
        public View.OnClickListener clickListener;

        public Item(int iconResId, int textResId, View.OnClickListener clickListener) {
            this.iconResId = iconResId;
            this.textResId = textResId;
            this.clickListener = clickListener;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.custom_dialog_fragment_top);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }


    @Override
    protected void setWindowAttrs() {
        // ColorDrawable(0) is fully transparent, so only the layout's own backgrounds are visible
        // across the full-screen window.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void initView() {
        textColor = ContextCompat.getColor(getContext(), R.color.white_tr_60);
        flowLayout = rootView.findViewById(R.id.layout);
        flowLayout.removeAllViews();

        for (Item item : items) {
            View itemView = createItemView(item);
            flowLayout.addView(itemView);
        }

        rootView.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismiss();
            }
        });
    }

    private View createItemView(Item item) {

        // Float division followed by a floor keeps sizePerLine cells within the row. Example: a
        // 1080-pixel screen with 30 pixels of padding on each side and 4 per line gives floor(1020
        // / 4.0) = 255 pixels.
        int width = (int) Math.floor((AppInitializer.getInstance().screenWidth - flowLayout.getPaddingLeft() - flowLayout.getPaddingRight()) / (float) sizePerLine);

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(width, FlowLayout.LayoutParams.WRAP_CONTENT);
        // The flow layout's padding must already be set when this runs, since the width above
        // reads it.
        params.bottomMargin = ViewUtils.dpToPx(getContext(), 5);
        container.setLayoutParams(params);

        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        params2.bottomMargin = ViewUtils.dpToPx(getContext(), 5);
        imageView.setLayoutParams(params2);
        imageView.setImageResource(item.iconResId);
        // The same listener goes on both the icon and the label, so a tap on either one fires it,
        // while a tap on the empty part of the cell does not.
        imageView.setOnClickListener(item.clickListener);
        container.addView(imageView);

        TextView textView = new TextView(getContext());
        // The label reuses the icon's LayoutParams instance, so both share the centring and the 5
        // dp bottom margin.
        textView.setLayoutParams(params2);
        // textResId is a string resource id; setText(int) resolves it.
        textView.setText(item.textResId);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setOnClickListener(item.clickListener);
        container.addView(textView);


        return container;
    }

    public void addButtonItem(Item item) {
        items.add(item);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_top;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }
}
