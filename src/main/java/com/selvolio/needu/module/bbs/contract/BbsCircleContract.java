/*
 * Pairs a view that loads recommended subjects and circles with a presenter-side interface that
 * receives the results through setCircles and setRecommend.
 */
package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.BbsCircle;
import com.selvolio.needu.module.bbs.model.RecommendSubjectInfo;

import java.util.List;

public interface BbsCircleContract {
    interface BbsCircleView extends LoadListener {
        void loadRecommendSubjects();

        void loadCircles();
    }

    interface BbsCirclePresenter extends BaseView<BbsCircleView> {
        void setCircles(List<BbsCircle> topicList);

        void setRecommend(RecommendSubjectInfo mRecommend);

        /**
         * Redeclares members inherited from BaseView, with the context getter's return type fixed
         * as BaseActivity.
         */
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
