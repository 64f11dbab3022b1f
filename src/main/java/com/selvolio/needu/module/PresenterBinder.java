package com.selvolio.needu.module;

/**
 * Gives an implementer its collaborator of type T.
 */
public interface PresenterBinder<T> {
    void setPresenter(T presenter);
}
