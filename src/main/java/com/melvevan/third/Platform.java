/*
 * Contract for one third-party platform: start login or share, accept results forwarded from the
 * host activity, and drop held references on release.
 */
package com.melvevan.third;

import android.app.Activity;
import android.content.Intent;

import com.melvevan.third.model.ShareParams;

public interface Platform {
    int getPlatformType();

    void login(Activity activity, ThirdAuthCallback listener);
    void share(Activity activity, ShareParams shareParams, ShareListener listener);

    void handleResponse(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void release();
}
