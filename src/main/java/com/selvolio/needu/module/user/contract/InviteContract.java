package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.user.model.InviteIncomeInfo;
import com.selvolio.needu.module.user.model.InviteInfo;

import java.util.List;

public class InviteContract {
    /**
     * Presenter keeps the income and user lists and reads them back through the getters.
     * onRequestError and onLoadError take the same arguments but are separate entries.
     */
    public interface InvitePresenter extends BaseView<InviteView> {

        void showInviteInfo(InviteInfo data);

        void showUserList(List<InviteIncomeInfo> resultList);

        void showIncomeList(List<InviteIncomeInfo> resultList);

        void onRequestError(int requestError, String resultDesc);

        void onLoadError(int requestError, String resultDesc);

        List<InviteIncomeInfo> getIncomeList();

        List<InviteIncomeInfo> getUserList();
    }

    public interface InviteView extends LoadListener {

        void loadUserList(String direction);

        void loadIncomeList(String direction);

        void reportShare();

        void loadInviteInfo();
    }
}
