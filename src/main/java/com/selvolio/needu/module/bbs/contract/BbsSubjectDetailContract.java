package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.BbsSubject;

import java.util.List;

public class BbsSubjectDetailContract {
    public interface BbsSubjectDetailView extends LoadListener {
        void init();

        void release();

        void showLoadState(boolean isPush, String keyword);

        void showDetail(BbsSubject subject);
    }

    public interface BbsSubjectDetailPresenter extends BaseView<BbsSubjectDetailView> {
        /**
         * The subject list, count and pageId are passed in together; pageId is a String rather
         * than an int.
         */
        void loadSubjectDetail(String keyword, List<BbsSubject> subject, int count, String pageId);

        List<BbsSubject> getDetailSubjects();
    }
}
