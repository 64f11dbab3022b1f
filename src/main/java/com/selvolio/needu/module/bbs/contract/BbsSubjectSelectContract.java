package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.BbsSubject;

import java.util.List;

public class BbsSubjectSelectContract {
    /**
     * getSelectedName gives the chosen subject's name, and setConfirmEnabled tells the view
     * whether confirming is allowed.
     */
    public interface BbsSubjectSelectPresenter extends BaseView<BbsSubjectSelectView> {
        void setSubjects(List<BbsSubject> subjects);

        String getSelectedName();
    }

    public interface BbsSubjectSelectView extends LoadListener {
        void setConfirmEnabled(boolean isSelect);
    }
}
