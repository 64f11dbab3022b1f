/*
 * Shows store tools as equal-width cards in a grid. The constructor works out a single card width
 * from the screen width, span count and spacing. Each bind of MyDriverSeatHolder applies that
 * width, fills in the name, validity, price and image, and hides the ask and buy buttons. Taps on
 * the preview text and on the whole card both reach one OnToolClickListener, told apart by
 * TYPE_PREVIEW and TYPE_CLICK.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.user.model.StoreTools;

public class ToolsAdapter extends BaseRecyclerAdapter<StoreTools> {
    /** 预览 */
    public static final int TYPE_PREVIEW = 0;
    /** 点击 */
    public static final int TYPE_CLICK = 2;
    /**
     * Read when a tap happens, so it may be set after binding. While it is null, taps are dropped.
     */
    private OnToolClickListener listener;

    /**
     * 点击事件
     */
    public void setListener(OnToolClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击事件接口
     */
    public interface OnToolClickListener {
        /**
         * type is TYPE_PREVIEW or TYPE_CLICK, and v is the card's root view in both cases.
         */
        void onItemClick(View v, StoreTools bean, int type);
    }

    private int itemWidth;

    public ToolsAdapter(Context context, int spanCount, @DimenRes int spaceDimen) {
        super(context);
        // Leaves spanCount + 1 gaps across the screen. With a screen 1080 px wide, spanCount 4 and
        // 12 px spacing, the width is (1080 - 5*12) / 4 = 255 px. Integer division drops any
        // remainder, and spanCount must be positive.
        this.itemWidth = (AppInitializer.getInstance().screenWidth - (spanCount + 1) * context.getResources()
                .getDimensionPixelSize(spaceDimen)) / spanCount;
    }

    @Override
    protected BaseHolder newHolder(View v, int viewType) {
        return new MyDriverSeatHolder(v);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_store_tools};
    }

    protected class MyDriverSeatHolder extends BaseHolder {

        @BindView(R.id.tv_tools_type) TextView tvType;
        @BindView(R.id.iv_tools_image) ImageView ivImage;
        @BindView(R.id.tv_tools_preview) TextView tvPreview;
        @BindView(R.id.tv_tools_name) TextView tvName;
        @BindView(R.id.tv_tools_price) TextView tvPrice;
        @BindView(R.id.tv_tools_ask) TextView tvAsk;
        @BindView(R.id.tv_tools_buy) TextView tvBuy;

        public MyDriverSeatHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position) {
            final StoreTools tools = getItem(position);
            // Written on every bind, so each recycled card keeps the computed width.
            getRootView().getLayoutParams().width = itemWidth;
            tvAsk.setVisibility(View.GONE);
            tvBuy.setVisibility(View.GONE);
            // Only type 1 gets the label. Other types clear it so a recycled card does not keep
            // old text.
            if (tools.getType() == 1) {
                tvType.setText("座驾");
            } else {
                tvType.setText("");
            }
            // For a tool named X with validTime 30, this shows "X/30" followed by the day suffix.
            tvName.setText(tools.getName() + "/" + tools.getValidTime() + "天");
            tvPrice.setText(String.valueOf(tools.getPrice()));
            // Puts the bean icon at the right end of the price text.
            tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.love_beans, 0);
            ImageLoader.displayImage(ivImage, tools.getImg());
            // Both listeners are replaced on each bind and capture this bind's tools object.
            tvPreview.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getRootView(), tools, TYPE_PREVIEW);
                    }
                }
            });
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, tools, TYPE_CLICK);
                    }
                }
            });
        }
    }
}
