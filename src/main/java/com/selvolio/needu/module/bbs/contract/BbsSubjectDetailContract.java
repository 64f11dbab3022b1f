/*
 * Pairs a subject detail view, which loads subjects by direction and shows one subject's detail,
 * with a presenter-side interface that receives each load's direction, subjects, status and
 * message in a single callback.
 */
package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.BbsSubject;

import java.util.List;

public class BbsSubjectDetailContract {
    public interface BbsSubjectDetailView extends LoadListener {
        void init();

        void release();

        void loadSubjects(boolean showLoading, String direction);

        void showDetail(BbsSubject subject);
    }

    public interface BbsSubjectDetailPresenter extends BaseView<BbsSubjectDetailView> {
        void onSubjectsLoaded(String direction, List<BbsSubject> subjects, int status, String msg);

        List<BbsSubject> getDetailSubjects();
    }
}
