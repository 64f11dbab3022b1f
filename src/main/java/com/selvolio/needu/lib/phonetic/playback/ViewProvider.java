package com.selvolio.needu.lib.phonetic.playback;

import android.view.View;

import com.selvolio.needu.lib.phonetic.model.MUrl;

/**
 * Provides views for a URL.
 */
public interface ViewProvider {

    /**
     * Returns the view to show for the given URL.
     */
    View getPhoneticChildViews(MUrl url);
}
