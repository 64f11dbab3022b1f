package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.PresenterBinder;

/**
 * The base of the voice room views, bound to a presenter of type T.
 */
public interface RoomBaseView<T> extends PresenterBinder<T> {
}
