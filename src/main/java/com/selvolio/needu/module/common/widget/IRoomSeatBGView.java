/*
 * Exposes a numeric type and the Android Context for an implementing view.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;

public interface IRoomSeatBGView {
	int getType();
	Context getContext();
}
