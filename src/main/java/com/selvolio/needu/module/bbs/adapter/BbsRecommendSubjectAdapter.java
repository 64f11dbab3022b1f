/*
 * Supplies BaseSmartAdapter with one row layout and a holder that shows each recommended subject's
 * name. getAllLayoutIds returns a single id, so getNewHolder ignores layoutId and always builds a
 * BbsRecommendSubjectHolder.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;

public class BbsRecommendSubjectAdapter extends BaseSmartAdapter<BbsSubject> {

    public BbsRecommendSubjectAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{
                R.layout.item_recommend_subject
        };
    }

    @Override
    protected ItemHolder getNewHolder(View mAttachRootView, int layoutId) {
        return new BbsRecommendSubjectHolder(mAttachRootView);
    }

    protected class BbsRecommendSubjectHolder extends BaseItemHolder {

        @BindView(R.id.tv_item_subject) TextView tvName;

        public BbsRecommendSubjectHolder(View v) {
            super(v);
        }

        @Override
        public void setItemData(int pos) {
            // pos indexes the base adapter's data list, whose items are BbsSubject objects.
            BbsSubject subject = getData().get(pos);
            tvName.setText(subject.getName());
        }

    }

}
