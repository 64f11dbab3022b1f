package com.selvolio.needu.lib.phonetic.callback;

import android.view.View;

import com.selvolio.needu.lib.phonetic.playback.ViewProvider;

/**
 * A popup that plays voices in its own views.
 */
public interface PhoneticViewProvider extends ViewProvider {

    void dismiss();

    void showAtLocation(View parent, int gravity, int x, int y);
}
