package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.lover.model.ExInfo;
import com.selvolio.needu.module.lover.model.ExListInfo;

/**
 * Contract for the ex list. The presenter works by list position; the view pages by the break-up
 * time of its last item (getLastBreakUpTime).
 */
public class ExContract {

    public interface ExPresenter extends LoadListener {

        void loadExList(String mode, boolean isLoadingEnabled);

        void deleteEx(int position, ExInfo exInfo);

        void requestMakeUp(int position, ExInfo exInfo);
    }

    public interface ExView extends PresenterBinder<ExPresenter> {

        BaseActivity getActivity();

        long getLastBreakUpTime(String mode);

        void onExListLoaded(String mode, int state, ExListInfo exListInfo);

        void onExDeleted(int position);

        void onMakeUpRequestSent(int position);

        boolean isPageFinished();

        void showExLoading();

        void hideExLoading();
    }
}
