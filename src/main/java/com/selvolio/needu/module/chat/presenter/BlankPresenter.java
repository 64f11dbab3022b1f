/*
 * Registers itself with the view when constructed and otherwise does nothing; start and detach are
 * both empty.
 */
package com.selvolio.needu.module.chat.presenter;

import com.selvolio.needu.module.chat.contract.EmptyContract;

public class BlankPresenter implements EmptyContract.Presenter {

    private EmptyContract.View2 mView;

    public BlankPresenter(EmptyContract.View2 mView) {
        this.mView = mView;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void detach() {

    }
}
