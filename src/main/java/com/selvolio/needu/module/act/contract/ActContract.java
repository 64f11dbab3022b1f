package com.selvolio.needu.module.act.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.act.model.ActData;

public interface ActContract { // 活动契约类

    interface ActView extends LoadListener {
        /*报名*/
        void enroll();
    }

    /**
     * This presenter role extends BaseView, so it receives the ActView through setPresenter.
     */
    interface ActPresenter extends BaseView<ActView> {
        String getPlayTime();//获得活动时段

        String getDescription();//获得报名描述

        ActData getActData();//获得活动资料

        void onEnrollSuccess();//报名成功
    }
}
