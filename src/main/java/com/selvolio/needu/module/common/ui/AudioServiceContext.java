/*
 * Wraps a Context so that requests for the audio service are answered by the application context,
 * while every other service name goes to the wrapped context.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Context;
import android.content.ContextWrapper;

public class AudioServiceContext extends ContextWrapper {

    public AudioServiceContext(Context base) {
        super(base);
    }


    public static ContextWrapper wrap(Context baseContext) {
        return new AudioServiceContext(baseContext);
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.AUDIO_SERVICE.equals(name)) {
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }

}
