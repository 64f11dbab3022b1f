package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.user.model.InviteIncomeInfo;
import com.selvolio.needu.module.user.model.InviteInfo;

import java.util.List;

public class InviteContract {
    /**
     * Presenter keeps the invite and income lists and reads them back through the getters.
     * onRequestError and onLoadError take the same arguments but are separate entries.
     */
    public interface InvitePresenter extends BaseView<InviteView> {

        void showInviteInfo(InviteInfo data);

        void appendIncomeList(List<InviteIncomeInfo> resultList);

        void showIncomeList(List<InviteIncomeInfo> resultList);

        void onRequestError(int requestError, String resultDesc);

        void onLoadError(int requestError, String resultDesc);

        List<InviteIncomeInfo> getInviteList();

        List<InviteIncomeInfo> getIncomeList();
    }

    public interface InviteView extends LoadListener {

        void showShareUrl(String shareUrl);

        void showInviteCode(String code);

        void onEmpty();

        void onRefresh();
    }
}
