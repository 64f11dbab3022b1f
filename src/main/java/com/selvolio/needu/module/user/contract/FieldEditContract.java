/*
 * Declares a single-field editor. The presenter, bound through PresenterBinder, exposes validity,
 * reset, save and the allowed minimum and maximum length; the view gets onSaveSuccess with the
 * saved value or onSaveFailed.
 */
package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;

public class FieldEditContract {
    public interface FieldEditPresenter extends PresenterBinder<FieldEditView> {
        boolean isValid();

        void reset();

        BaseActivity getActivity();

        void save();

        int getMaxLength();

        int getMinLength();
    }

    public interface FieldEditView extends LoadListener {
        void onSaveSuccess(String value);

        void onSaveFailed(String data);
    }
}
