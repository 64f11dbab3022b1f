/*
 * Declares item_limited_gift as the only row layout for a BaseSmartAdapter, while getNewHolder
 * returns null for every view type.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;

/**
 * 限时礼物adapter
 */


public class LimitedGiftsAdapter extends BaseSmartAdapter {



    public LimitedGiftsAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_limited_gift};
    }

    @Override
    protected BaseSmartAdapter.ItemHolder getNewHolder(View view, int viewType) {
        return null;
    }


    /*占位的*/
    private class PlaceholderHolder extends ItemHolder {

        /**
         * Binds nothing at any position.
         */
        @Override
        public void setItemData(int position) {

        }
    }
}
