/*
 * Callback that hands a result back to its caller as an Android Bundle.
 */
package com.selvolio.needu.module.chat.callback;

import android.os.Bundle;

public interface BundleResultListener {
    void onResult(Bundle data);
}
