/*
 * Feeds a RecyclerView list of StoreTools rows, choosing one of four holders per row from the
 * item's type and binding each through BaseRecyclerAdapter. getItemViewType maps the item type to
 * a view type, newHolder builds the matching holder, and getLayoutIds supplies the row layouts.
 * ownerUid, set through setOwnerUid, is compared with the uid from UserSession to choose the
 * empty-state texts and actions and to decide whether wall rows are clickable. Wall clicks reach
 * the listener set through setOnItemClickListener.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.ui.gift.SendVgiftsActivity;
import com.selvolio.needu.module.user.model.StoreTools;
import com.selvolio.needu.module.user.ui.ToolsStoreActivity;

/**
 * 我的座驾 适配器
 */
public class MyDriverSeatAdapter extends BaseRecyclerAdapter<StoreTools> {

    /**
     * Public value passed as the type argument of wall-row clicks; it equals TYPE_CURRENT, and
     * getItemViewType also compares item types against it.
     */
    public static final int TYPE_CURRENT_SEAT = 1;
    private static final int TYPE_NO_DATA = 0;
    private static final int TYPE_CURRENT = 1;
    private static final int TYPE_TITLE = 2;
    private static final int TYPE_WALL = 3;
    /**
     * Uid of the user whose seats are listed; it is 0 until setOwnerUid is called, and every owner
     * check reads it.
     */
    private int ownerUid;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public MyDriverSeatAdapter(Context context) {
        super(context);
    }

    public void setOwnerUid(int uid) {
        this.ownerUid = uid;
    }

    /**
     * Maps the item's own type to a view type: item type 1 gives 0 (no data), 3 gives 2 (title), 2
     * gives 1 (current seat), and any other value, such as 4, gives 3 (wall).
     */
    @Override
    public int getItemViewType(int position) {
        StoreTools myTools = getItem(position);

        if (myTools.getItemType() == TYPE_CURRENT_SEAT) {
            //无数据
            return TYPE_NO_DATA;
        }

        if (myTools.getItemType() == TYPE_WALL) {
            return TYPE_TITLE;
        }

        if (myTools.getItemType() == 2) {
            return TYPE_CURRENT;
        }

        return TYPE_WALL;
    }

    /**
     * View types 0, 1 and 2 get their own holders; every other value, including 3, falls through
     * to DrivingWallHolder.
     */
    @Override
    protected BaseHolder newHolder(View v, int viewType) {
        if (viewType == TYPE_NO_DATA) {
            return new NoDataHolder(v);
        } else if (viewType == TYPE_CURRENT) {
            return new DrivingCurrentHolder(v);
        } else if (viewType == TYPE_TITLE) {
            return new ToolsTitleHolder(v);
        } else {
            return new DrivingWallHolder(v);
        }
    }

    /**
     * Entries follow view-type order 0 to 3. The second and fourth entries are the same
     * item_my_driver_seat layout, which is why the current and wall holders bind the same ids.
     */
    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_my_tools_no_data,
                R.layout.item_my_driver_seat,
                R.layout.item_my_tools_used_title,
                R.layout.item_my_driver_seat};
    }

    protected class ToolsTitleHolder extends BaseHolder {
        @BindView(R.id.tv_my_tools_used_title)
        TextView tvTitle;

        public ToolsTitleHolder(View itemView) {
            super(itemView);
        }

        /**
         * Shows the fixed driving_wall string; the row's item data is not read.
         */
        @Override
        public void bindData(int position) {
            tvTitle.setText(getContext().getString(R.string.driving_wall));
        }
    }

    protected class DrivingCurrentHolder extends BaseHolder {
        @BindView(R.id.iv_item_driver_seat_img)
        ImageView ivImg;
        @BindView(R.id.tv_item_driver_seat_title)
        TextView tvTitle;
        @BindView(R.id.tv_item_driver_seat_time)
        TextView tvTime;

        public DrivingCurrentHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position) {
            StoreTools item = getItem(position);
            ImageLoader.displayImageWithPlaceholder(ivImg, item.getImg(), R.drawable.default_bbs_null);
            tvTitle.setText(item.getName());
            // Multiplying by 1000L does the arithmetic in long, so a remaining time of 90 becomes
            // 90000 without int overflow before it is formatted behind the 剩余： (remaining) prefix.
            tvTime.setText("剩余：" + DateTimeUtils.formatDurationChinese(item.getRemainTime() * 1000L));
        }
    }


    protected class DrivingWallHolder extends BaseHolder {
        @BindView(R.id.iv_item_driver_seat_img)
        ImageView ivImg;
        @BindView(R.id.tv_item_driver_seat_title)
        TextView tvTitle;
        @BindView(R.id.tv_item_driver_seat_time)
        TextView tvTime;
        @BindView(R.id.view_item_driver_seat_foreground)
        View foregroundView;

        public DrivingWallHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final int position) {
            final StoreTools item = getItem(position);
            ImageLoader.displayImageWithPlaceholder(ivImg, item.getImg(), R.drawable.default_bbs_null);
            tvTitle.setText(item.getName());
            // Rows with a positive purchase total show the day count and hide the overlay; a total
            // of zero or less shows the un_buy text and reveals the overlay. Visibility and colors
            // are set on both paths so a reused row never keeps the previous item's state.
            if (item.getTotalBuyDays() > 0) {
                tvTime.setText(getContext().getString(R.string.grand_total_day_, item.getTotalBuyDays()));
                foregroundView.setVisibility(View.GONE);
                tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_title));
                tvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.c_744aff));
            } else {
                tvTime.setText(getContext().getString(R.string.un_buy));
                foregroundView.setVisibility(View.VISIBLE);
                tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_title));
                tvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.c_744aff));
            }

            // Only the owner gets a clickable row; for anyone else the listener is removed and
            // clicks are disabled, so a recycled row cannot keep an earlier handler.
            if (ownerUid == UserSession.getUid()) {
                getRootView().setClickable(true);
                getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time and always passes
                        // TYPE_CURRENT_SEAT (1) as the type; nothing happens when no listener is
                        // set.
                        if (listener != null) {
                            listener.onItemClick(v, position, TYPE_CURRENT_SEAT);
                        }
                    }
                });
            } else {
                getRootView().setClickable(false);
                getRootView().setOnClickListener(null);
            }
        }
    }

    protected class NoDataHolder extends BaseHolder {
        @BindView(R.id.tv_item_my_tools_tips)
        TextView tvTips;
        @BindView(R.id.tv_item_my_tools_to_tools_store)
        TextView tvToToolsStore;

        public NoDataHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position) {
            // The owner sees the no_driver_seat_tips prompt with a to_choice link; anyone else
            // sees the user_no_driver_seat_tips text with a send_user_one link.
            if (ownerUid == UserSession.getUid()) {
                tvTips.setText(getContext().getString(R.string.no_driver_seat_tips));
                tvToToolsStore.setText(getContext().getString(R.string.to_choice));
            } else {
                tvTips.setText(getContext().getString(R.string.user_no_driver_seat_tips));
                tvToToolsStore.setText(getContext().getString(R.string.send_user_one));
            }

            tvToToolsStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The owner check runs again on each click, using ownerUid and the session uid
                    // at that moment rather than at bind time.
                    if (ownerUid == UserSession.getUid()) {
                        Intent intent = new Intent(getContext(), ToolsStoreActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        // Opens the gift screen for the viewed user, passing ownerUid as a string
                        // along with the fixed extras 3 and 100004.
                        Intent intent = new Intent(getContext(), SendVgiftsActivity.class);
                        intent.putExtra("INTENT_CHOICES_POSITION", 3);
                        intent.putExtra("friendUid", String.valueOf(ownerUid));
                        intent.putExtra("INTENT_SENDVGIFT_FROM", 100004);
                        getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Receives wall-row clicks with the clicked view, the adapter position and a type value; the
     * only caller here passes TYPE_CURRENT_SEAT.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position, int type);
    }
}
