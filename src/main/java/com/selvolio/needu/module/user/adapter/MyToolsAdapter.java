/*
 * Shows a user's tools in a RecyclerView through BaseRecyclerAdapter, picking one of three row
 * layouts from each StoreTools item's item type: an empty-state row with a link to the store, a
 * section title row, or a tool row. Tool rows look different for items in use (item type 2) and
 * items not in use. Every clickable part reports through a single OnToolClickListener call that
 * carries the view, the row position and one of the ACTION_ constants. The listener is read at
 * click time, so it may be set before or after rows are bound.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.user.model.StoreTools;

public class MyToolsAdapter extends BaseRecyclerAdapter<StoreTools> {

    /*加载没有已选工具时的提示布局*/
    private static final int TYPE_NO_DATA = 0;

    /*正常显示的 Item 布局*/
    private static final int TYPE_NORMAL = 1;

    /*"已使用中"分组标题*/
    private static final int TYPE_USED_TITLE = 2;

    /**
     * The ACTION_ values reach the listener as the action argument of onChildClick and must stay
     * distinct to be told apart.
     */
    public static final int ACTION_PREVIEW = 0;    // 预览

    public static final int ACTION_ASK = 1;         // 申请使用

    public static final int ACTION_BUY = 2;     // 立即购买

    public static final int ACTION_RETURN = 3;      // 归还

    public static final int ACTION_TO_STORE = 4;    //  去商店

    private OnToolClickListener listener;

    public void setListener(OnToolClickListener listener) {
        this.listener = listener;
    }

    public MyToolsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        StoreTools item = getItem(position);
        if (item.getItemType() == 1) {
            return TYPE_NO_DATA;

        } else if (item.getItemType() == 3) {
            return TYPE_USED_TITLE;

        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    protected BaseHolder newHolder(View v, int viewType) {
        if (viewType == TYPE_NO_DATA) {
            return new NoDataHolder(v);

        }else if (viewType == TYPE_USED_TITLE){
            return new UsedTitleHolder(v);

        } else {
            return new NormalHolder(v);
        }
    }

    @Override
    protected int[] getLayoutIds() {
        // Each layout sits at the index equal to its view-type constant: 0 for the empty state, 1
        // for the tool row and 2 for the title.
        return new int[]{R.layout.item_my_tools_no_data, R.layout.item_store_tools, R.layout.item_my_tools_used_title};
    }

    protected class NoDataHolder extends BaseHolder {

        @BindView(R.id.tv_item_my_tools_to_tools_store)
        TextView tvToToolsStore;

        public NoDataHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(final int position) {

            // The click reports the whole row view and the position captured at bind time, with
            // ACTION_TO_STORE.
            tvToToolsStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onChildClick(getRootView(), position, ACTION_TO_STORE);
                    }
                }
            });
        }
    }

    protected class UsedTitleHolder extends BaseHolder {

        public UsedTitleHolder(View view) {
            super(view);
        }

        /**
         * Nothing is bound here because the title row shows no per-item data.
         */
        @Override
        public void bindData(int position) {

        }
    }

    protected class NormalHolder extends BaseHolder {
        @BindView(R.id.tv_tools_type)
        TextView mType;
        @BindView(R.id.iv_tools_image)
        ImageView mImage;
        @BindView(R.id.tv_tools_preview)
        TextView mPreview;
        @BindView(R.id.tv_tools_name)
        TextView mName;
        @BindView(R.id.tv_tools_price)
        TextView mPrice;
        @BindView(R.id.tv_tools_ask)
        TextView mAsk;
        @BindView(R.id.tv_tools_buy)
        TextView mBuy;
        @BindView(R.id.iv_tools_state)
        ImageView ivState;
        public NormalHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(final int position) {
            final StoreTools tools = getItem(position);
            ImageLoader.displayImage(mImage, tools.getImg());
            // Both branches set every styled property (text, background, colors, price drawable,
            // visibility), because a recycled holder may still carry the other branch's state.
            if (isUsed(tools)) {
                mName.setText(tools.getName());
                mBuy.setVisibility(View.GONE);
                // State 1 shows the disboard label in gray and makes the state icon visible. Any
                // other state shows the use label on a yellow background and hides the icon.
                if (tools.getState() == 1) {
                    mAsk.setText(getContext().getString(R.string.disboard));
                    mAsk.setBackgroundResource(R.drawable.bg_corner_gray_qv);
                    mAsk.setTextColor(ContextCompat.getColor(getContext(), R.color.text_desc_qv));
                    ivState.setVisibility(View.VISIBLE);
                }else{
                    mAsk.setText(getContext().getString(R.string.use));
                    mAsk.setBackgroundResource(R.drawable.btn_corner_yellow_qv);
                    ivState.setVisibility(View.GONE);
                    mAsk.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_qv));
                }
                mPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.text_content_qv));
                // The remaining time is multiplied by 1000 as a long, so 3600 becomes 3600000
                // before formatting, and large values cannot overflow int arithmetic.
                mPrice.setText( "剩余：" + DateTimeUtils.formatDurationChinese(tools.getRemainTime() * 1000L));
                mPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                // Rows not in use append the validity period, for example a name with a valid time
                // of 7 becomes name/7天. They also show the price with the love_beans icon, which
                // the in-use branch clears.
                mName.setText(tools.getName() + "/" + tools.getValidTime() +"天");
                mBuy.setVisibility(View.VISIBLE);
                mAsk.setText(getContext().getString(R.string.ask));
                mAsk.setBackgroundResource(R.drawable.common_btn_stroke_corner_white_100_qv);
                mAsk.setBackgroundResource(R.drawable.bg_corner_gray_qv);
                mAsk.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_qv));
                mPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.text_desc_qv));
                mPrice.setText(String.valueOf(tools.getPrice()));
                mPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.love_beans, 0);
                ivState.setVisibility(View.GONE);
            }

            // Only type 1 gets a label. Other types get an empty string so that a recycled row
            // does not keep an old label.
            if (tools.getType() == 1) {
                mType.setText("座驾");
            } else {
                mType.setText("");
            }
            // The image and the preview text both report ACTION_PREVIEW with the row's root view,
            // while the ask and buy buttons report the clicked button itself.
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChildClick(getRootView(), position, ACTION_PREVIEW);
                    }
                }
            });

            mPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChildClick(getRootView(), position, ACTION_PREVIEW);
                    }
                }
            });

            mAsk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is chosen when the click happens, from the item's item type:
                    // in-use tools report ACTION_RETURN and the others report ACTION_ASK.
                    int action = isUsed(tools) ? ACTION_RETURN : ACTION_ASK;
                    if (listener != null) {
                        listener.onChildClick(v, position, action);
                    }
                }
            });

            mBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChildClick(v, position, ACTION_BUY);
                    }
                }
            });
        }

        /**
         * Item type 2 marks a tool in use. Such items still get TYPE_NORMAL rows, because
         * getItemViewType only separates types 1 and 3.
         */
        private boolean isUsed(StoreTools tools) {
            return tools.getItemType() == 2;
        }
    }


    /**
     * One callback serves all row clicks. The view passed in is either the row root or the tapped
     * button, depending on the action.
     */
    public interface OnToolClickListener {
        void onChildClick(View view, int position, int action);
    }


}
