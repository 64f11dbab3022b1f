package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.lover.model.ExInfo;
import com.selvolio.needu.module.lover.model.ExListInfo;

/**
 * Contract for the ex list. The presenter works by list position and maps a target uid to a long
 * id through getExId.
 */
public class ExContract {

    public interface ExPresenter extends PresenterBinder<ExView> {

        void loadEx();

        void refreshEx();

        BaseActivity getActivity();

        void onExSelected(int position);

        void onExRemoved(int position);

        long getExId(String targetUid);

        boolean isExEnabled();

        void onExListLoaded(String string, int listId, ExListInfo exListInfo);

    }

    public interface ExView extends LoadListener {

        void showExToggle(String exId, boolean isEnabled);

        void showExInfo(int listId, ExInfo exInfo);

        void updateExInfo(int position, ExInfo exInfo);

    }
}
