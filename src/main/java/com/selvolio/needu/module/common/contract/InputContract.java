package com.selvolio.needu.module.common.contract;

import android.widget.TextView;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;

public class InputContract {

    /**
     * submit takes no arguments, so the presenter must take the text, ids, upload URLs and mode
     * from this view.
     */
    public interface InputView extends PresenterBinder<InputPresenter> {

        BaseActivity getActivity();

        String getText();

        int getCardCateId();

        String[] getUploadedUrls();

        TextView getReportActionView();

        String getRefId();

        int getSource();

        int getReasonId();

        boolean isImageMode();

    }

    public interface InputPresenter extends LoadListener {

        void submit();

    }
}
