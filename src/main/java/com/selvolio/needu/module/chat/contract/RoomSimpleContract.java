/*
 * Declares a presenter that submits a comment by int type and a view that supplies a match uid and
 * shows the result for that comment type.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

public class RoomSimpleContract {
    public interface Presenter extends LoadListener {
        void start();

        void submitComment(int type);

        void detach();
    }

    public interface View2 extends BaseView<Object> {
        int getMatchUid();

        void showCommentResult(int commentType);
    }
}
