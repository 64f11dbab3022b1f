/*
 * Shows notice samples as square icon cells, each with an optional kind label, and reports a
 * tapped cell's item to an optional listener. The cell size is computed once in the constructor
 * from the screen width and the span count, and every holder applies it to its icon.
 */
package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.RoomNoticeSample;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;

public class RoomNoticeSampleAdapter extends BaseRecyclerAdapter<RoomNoticeSample> {

    private OnItemClickListener itemClickListener;

    public RoomNoticeSampleAdapter(Context context, int spanCount) {
        super(context);
        // Screen width minus spanCount + 1 margins, split evenly across the spans. Example: a 1080
        // px screen, 16 px margin and 3 spans give (1080 - 64) / 3 = 338 px, with integer division
        // dropping the remainder. A spanCount of zero throws ArithmeticException.
        itemWidth = (AppInitializer.getInstance().screenWidth -
                context.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin)
                        * (spanCount + 1)) / spanCount;
    }

    private int itemWidth;

    @Override
    protected BaseHolder newHolder(View view, int viewType) {
        return new RoomNoticeSampleHolder(view);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_room_notice_sample};
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected class RoomNoticeSampleHolder extends BaseHolder {
        @BindView(R.id.tv_item_room_notice_sample_kind)
        TextView tvKind;
        @BindView(R.id.iv_item_room_notice_sample_label_icon)
        ImageView ivLabelIcon;

        public RoomNoticeSampleHolder(View v) {
            super(v);
        }

        @Override
        public void bindData(int position) {
            RoomNoticeSample item = getItem(position);
            // Only null hides the label; an empty string still shows it as a visible empty view.
            if (item.getCate_name() == null) {
                tvKind.setVisibility(View.GONE);
            } else {
                tvKind.setVisibility(View.VISIBLE);
                tvKind.setText(item.getCate_name());
            }
            // Setting both sides to itemWidth makes the icon square. The new params take effect on
            // the next layout pass.
            ivLabelIcon.getLayoutParams().height = itemWidth;
            ivLabelIcon.getLayoutParams().width = itemWidth;
            ImageLoader.displayImageWithScaleType(ivLabelIcon, item.getGp_image(), 0);

            // A new listener on each bind captures this position's item, so a recycled cell
            // reports the item it currently shows.
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(item);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RoomNoticeSample item);
    }
}
