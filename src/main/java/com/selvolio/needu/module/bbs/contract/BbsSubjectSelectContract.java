/*
 * Pairs a view that loads followed subjects, given a showCache flag, with a presenter-side
 * interface that receives those subjects and reports the last subject id.
 */
package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.BbsSubject;

import java.util.List;

public class BbsSubjectSelectContract {
    public interface BbsSubjectSelectPresenter extends BaseView<BbsSubjectSelectView> {
        void setSubjects(List<BbsSubject> subjects);

        String getLastSubjectId();
    }

    public interface BbsSubjectSelectView extends LoadListener {
        void loadFollowedSubjects(boolean showCache);
    }
}
