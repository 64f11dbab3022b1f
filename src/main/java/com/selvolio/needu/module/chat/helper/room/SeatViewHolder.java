/*
 * Base holder carrying only a seat's root view; subclasses add their own child views.
 */
package com.selvolio.needu.module.chat.helper.room;

import android.view.View;

public class SeatViewHolder {

    /** container view **/
    public View rootView;
}
