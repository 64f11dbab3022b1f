/*
 * Builds an Android View for a given MUrl.
 */
package com.melvevan.libs.phonetic.player;

import android.view.View;

import com.selvolio.needu.lib.phonetic.model.MUrl;

public interface ViewProvider {
    View createView(MUrl mUrl);
}
