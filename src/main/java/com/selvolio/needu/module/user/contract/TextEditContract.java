package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

public class TextEditContract {
    /**
     * Text is set and read back through the presenter; onSubmitSuccess() takes no arguments, so it works from
     * presenter state.
     */
    public interface TextEditPresenter extends BaseView<TextEditView> {

        void setInputText(String charSequence);

        String getInputText();

        void onSubmitSuccess();
    }

    public interface TextEditView extends LoadListener {
        void loadInviteCode();

        void submitInviteCode();
    }
}
