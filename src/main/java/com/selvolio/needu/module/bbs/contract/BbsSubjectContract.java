/*
 * Pairs a subject list view with a presenter-side interface that holds subjects for a topic id and
 * can show or hide a loading dialog. loadSubjects takes a mode and the current subject list, and
 * setSubjects and getSubjects store that list and read it back.
 */
package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.bbs.model.BbsSubject;

import java.util.List;

public class BbsSubjectContract {
    public interface BbsSubjectPresenter extends PresenterBinder<BbsSubjectView> {
        String getTopicId();

        List<BbsSubject> getSubjects();

        void setSubjects(List<BbsSubject> subjects);

        void onItemClick2();

        BaseFragment getHostFragment();

        void showLoadingDialog();

        void hideLoadingDialog();

        void onLoadFailed();
    }

    public interface BbsSubjectView extends LoadListener {
        void showSubject(BbsSubject subject);

        void loadSubjects(boolean showLoading, String mode, List<BbsSubject> subjects);
    }
}
