/*
 * Feeds a RecyclerView with VgiftNamingTopInfo rows that all use the item_vgift_naming_top layout.
 * newHolder creates a VgiftNamingTopHolder. Its bindData picks medal artwork from the entry's
 * index, loads the avatar, and shows the name and score. Callers choose the score label through
 * setType and receive clicks on the medal image through setOnItemClickListener.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.lover.model.VgiftNamingTopInfo;

/**
 * @Variable: 冠名榜适配器
 */

public class VgiftNamingTopAdapter extends BaseRecyclerAdapter<VgiftNamingTopInfo> {

    /**
     * Read when a click happens, so a listener set after binding still receives clicks; while
     * null, clicks are ignored.
     */
    private ItemClickListener itemClickListener;
    /**
     * Only the value 1 is tested: it selects the 冠名值 label, and any other value selects 贡献值.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public VgiftNamingTopAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_vgift_naming_top};
    }

    @Override
    protected BaseRecyclerAdapter.BaseHolder newHolder(View v, int type) {
        return new VgiftNamingTopHolder(v);
    }

    protected class VgiftNamingTopHolder extends BaseRecyclerAdapter.BaseHolder {
        @BindView(R.id.tv_item_vgift_naming_top)
        TextView tvTop;
        @BindView(R.id.iv_item_vgift_naming_top_user_img)
        ImageView ivUserImg;
        @BindView(R.id.iv_item_vgift_naming_top_bg)
        ImageView ivTopBg;
        @BindView(R.id.tv_item_vgift_naming_top_name)
        TextView tvName;
        @BindView(R.id.tv_item_vgift_naming_top_tip)
        TextView tvTip;
        @BindView(R.id.iv_item_vgift_naming_top_gold)
        ImageView ivGold;

        public VgiftNamingTopHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final int position) {
            VgiftNamingTopInfo vgiftNamingTopInfo = getItem(position);
            // Indexes 1 to 3 get a badge background with no text, plus a crown and a medal. For
            // example, index 2 uses the silver set.
            if (vgiftNamingTopInfo.getIndex()==1){
                tvTop.setText("");
                tvTop.setBackgroundResource(R.drawable.naming_gold_one);
                ivTopBg.setImageResource(R.drawable.naming_crown);
                ivGold.setImageResource(R.drawable.naming_gold);
            }else if (vgiftNamingTopInfo.getIndex()==2){
                tvTop.setText("");
                tvTop.setBackgroundResource(R.drawable.naming_silver_two);
                ivTopBg.setImageResource(R.drawable.naming_silver_crown);
                ivGold.setImageResource(R.drawable.naming_silver);
            }else if (vgiftNamingTopInfo.getIndex()==3){
                tvTop.setText("");
                tvTop.setBackgroundResource(R.drawable.naming_copper_three);
                ivTopBg.setImageResource(R.drawable.naming_copper_crown);
                ivGold.setImageResource(R.drawable.naming_copper);
            }else {
                tvTop.setText(vgiftNamingTopInfo.getIndex()+"");
                tvTop.setBackgroundResource(0);
                ivTopBg.setImageResource(0);
                ivGold.setImageResource(R.drawable.naming_red);
            }
            ImageLoader.displayImageWithScaleType(ivUserImg, vgiftNamingTopInfo.getImgUrl(), R.drawable.default_portrait);
            tvName.setText(vgiftNamingTopInfo.getName());
            tvTip.setText((type == 1 ? "冠名值：":"贡献值：") +vgiftNamingTopInfo.getScore());
            // Each bind sets a new listener in place of the old one. The position captured at bind
            // time is what reaches onItemClickCallback.
            ivGold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickCallback(v, position);
                    }
                }
            });

        }
    }
}
