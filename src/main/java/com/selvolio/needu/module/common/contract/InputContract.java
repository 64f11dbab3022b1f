package com.selvolio.needu.module.common.contract;

import android.widget.TextView;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;

public class InputContract {

    /**
     * submit takes no arguments, so the presenter must take the text, type, options and length
     * bounds from this view.
     */
    public interface InputView extends PresenterBinder<InputPresenter> {

        BaseActivity getActivity();

        String getText();

        int getType();

        String[] getOptions();

        TextView getInputView();

        String getHint();

        int getMaxLength();

        int getMinLength();

        boolean isEnabled();

    }

    public interface InputPresenter extends LoadListener {

        void submit();

    }
}
