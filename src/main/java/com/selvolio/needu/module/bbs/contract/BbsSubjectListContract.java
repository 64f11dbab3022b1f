/*
 * Pairs a subject list view that loads subjects by direction and type with a presenter-side
 * interface that receives the list through setSubjectList or a failure through onLoadFailed.
 */
package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.BbsSubject;

import java.util.List;

public interface BbsSubjectListContract {
    public interface BbsSubjectListPresenter extends BaseView<BbsSubjectListView> {
        void setSubjectList(List<BbsSubject> subjectList);

        void onLoadFailed();
    }

    public interface BbsSubjectListView extends LoadListener {
        void init();

        void release();

        void loadSubjects(String direction, String bbsType);
    }
}
