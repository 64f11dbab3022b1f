/*
 * Logs each start-command intent, then lets the library's PushService handle it as usual.
 */
package com.selvolio.needu.lib.im.third;

import android.content.Intent;

import com.coloros.mcssdk.PushService;
import com.selvolio.needu.common.util.CcpLogHelper;

public class OppoPushService extends PushService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CcpLogHelper.error("wx","oppo intent = "+intent);
        return super.onStartCommand(intent, flags, startId);

    }

}
