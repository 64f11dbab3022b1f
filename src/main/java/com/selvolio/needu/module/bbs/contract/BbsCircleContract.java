package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.BbsCircle;
import com.selvolio.needu.module.bbs.model.RecommendSubjectInfo;

import java.util.List;

public interface BbsCircleContract {
    /**
     * The view only learns whether loading succeeded or failed; the presenter holds the data.
     */
    interface BbsCircleView extends LoadListener {
        void onLoadSuccess();

        void onLoadFailed();
    }

    interface BbsCirclePresenter extends BaseView<BbsCircleView> {
        void setCircles(List<BbsCircle> topicList);

        void setRecommend(RecommendSubjectInfo mRecommend);

        @Override
        BaseActivity getMContext();

        @Override
        void showLoading();

        @Override
        void hideLoading();

        @Override
        boolean isContextFinish();
    }
}
