// Stand-in for the Xiaomi push SDK's client. There is no Xiaomi push service here, so an alias is
// never registered and no command result comes back.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void setAlias(Context context, String alias, String category) {
    }
}
