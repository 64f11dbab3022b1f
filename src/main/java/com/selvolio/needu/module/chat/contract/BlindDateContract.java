package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.BlindDateApplyData;
import com.selvolio.needu.module.user.model.UserCid;

/**
 * Apply and cancel carry no arguments; the view receives identity data and apply data separately.
 */
public class BlindDateContract {
    public interface Presenter extends LoadListener {
        void onApplyClick();

        void onCancelClick();
    }

    public interface View2 extends BaseView<Presenter> {
        void showUserCid(UserCid userCid);

        void showApplyData(BlindDateApplyData applyData);
    }
}
