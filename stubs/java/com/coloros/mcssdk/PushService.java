// Stand-in for the OPPO (ColorOS) push SDK's PushService; no push message ever reaches it.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
