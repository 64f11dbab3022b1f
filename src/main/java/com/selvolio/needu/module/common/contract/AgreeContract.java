/*
 * Pairs a view and a presenter for agreeing to or refusing a friend id. Each action has a success
 * callback and an error callback that carries a code and a tip.
 */
package com.selvolio.needu.module.common.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

public class AgreeContract {

    public interface AgreeView extends BaseView<AgreePresenter> {

        void responseAgree();

        void responseRefuse();

        void responseAgreeError(int code, String tip);

        void responseRefuseError(int code, String tip);

    }

    public interface AgreePresenter extends LoadListener {

        void agree(String friendId);

        void refuse(String friendId);

    }
}
