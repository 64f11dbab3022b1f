/*
 * Shows a grid of room background choices as square tiles with an image and a name, and tracks
 * which tile is selected. The constructor derives one tile width from the screen width, the column
 * count and a spacing dimension. bindData applies that width to each tile and frames the tile
 * whose position equals selectedPosition. updateData replaces the list and the selection together.
 * A tap moves the selection, refreshes every row and then reports the tapped position to the
 * listener.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.RoomBg;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.List;

/**
 * 房间背景设置
 */
public class RoomBackgroundAdapter extends BaseRecyclerAdapter<RoomBg> {

    /**
     * Pixel width shared by every tile, computed once in the constructor.
     */
    private int itemWidth;
    /**
     * Index of the framed tile; starts at the first item until updateData or a tap changes it.
     */
    private int selectedPosition = 0;

    public RoomBackgroundAdapter(Context context, int columnCount, @DimenRes int sapceRes) {
        super(context);

        // The spacing is counted columnCount + 1 times, once before each column and once after the
        // last. For example, a 1080 px screen with 3 columns and 10 px spacing gives (1080 - 40) /
        // 3 = 346 px, and integer division drops any remainder.
        itemWidth = (AppInitializer.getInstance().screenWidth
                - context.getResources().getDimensionPixelSize(sapceRes) * (columnCount + 1))
                / columnCount;
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_room_bg};
    }

    @Override
    protected BaseHolder newHolder(View itemView, final int viewType) {

        return new RoomSetBgHolder(itemView);
    }

    public void updateData(List<RoomBg> list, int selPostion) {
        this.selectedPosition = selPostion;
        // The list reference is stored as given. The full refresh then redraws every tile against
        // the new selection.
        this.data = list;
        notifyDataSetChanged();
    }

    private ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected class RoomSetBgHolder extends BaseHolder {

        @BindView(R.id.iv_item_room_bg_img)
        ImageView ivBg;

        @BindView(R.id.iv_item_room_bg_selected)
        ImageView ivSelected;

        @BindView(R.id.tv_item_room_bg_name)
        TextView tvName;

        @BindView(R.id.view_item_room_bg_layout)
        View viewLayout;

        public RoomSetBgHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final int position) {
            RoomBg bg = getItem(position);
            // The root takes the computed width. The container takes it as both width and height,
            // so the image area is always square.
            getRootView().getLayoutParams().width = itemWidth;
            viewLayout.getLayoutParams().width = itemWidth;
            viewLayout.getLayoutParams().height = itemWidth;

            ImageLoader.displayImageWithPlaceholder(ivBg, bg.getBg_url(), R.drawable.default_bbs_null);
            tvName.setText(bg.getBg_name());
            // 是否选中
            getRootView().setSelected(selectedPosition == position);
            if (selectedPosition == position) {
                // The selected tile gets a 2 px inset over a white shape, which shows as a frame.
                // Other tiles get zero padding and a transparent background, so a reused view
                // loses any frame from its earlier item.
                ivBg.setPadding(2, 2, 2, 2);
                ivBg.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_b_white_r_0));
            } else {
                ivBg.setPadding(0, 0, 0, 0);
                ivBg.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.transparent));
            }

            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index comes from the root view's tag, not from the bound position, and
                    // the cast needs that tag to hold an Integer; a null tag throws on unboxing.
                    // The refresh is requested before the listener runs.
                    selectedPosition = (int) view.getTag();
                    notifyDataSetChanged();
                    if (null != itemClickListener) {
                        itemClickListener.onItemClickCallback(view, (int) view.getTag());
                    }
                }
            });

        }
    }

}
