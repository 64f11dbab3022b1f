package com.selvolio.needu.module.chat.pk;

import android.content.ContentValues;

/**
 * Implemented by objects whose state can be written out as ContentValues.
 */
public interface ValuesConvertible {

    /**
     * @return the state of this object as {@code ContentValues}
     */
    ContentValues toContentValues();
}
