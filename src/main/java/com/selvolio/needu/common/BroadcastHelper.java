/*
 * Sends app-local broadcasts through a LocalBroadcastManager bound to the application from
 * AppInitializer, so only receivers in this process get them. sendBroadcast forwards to
 * sendBroadcast2, which builds a fresh Intent per action and copies the optional Bundle into each.
 */
package com.selvolio.needu.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.selvolio.needu.AppInitializer;

public class BroadcastHelper {
    public static void sendHeadImgUpdated(){
        Intent intent = new Intent();
        // This literal equals BroadcastActions.updateHeadimgSuccess. Receivers registered for that
        // constant get this broadcast only while the two strings stay identical.
        intent.setAction("update_headimg_Success");
        LocalBroadcastManager.getInstance(AppInitializer.getInstance().getApplication()).
                sendBroadcast(intent);
    }

    public static void sendHaremListRefresh(){
        Intent intent = new Intent();
        intent.setAction(BroadcastActions.actionHaremListRefresh);
        LocalBroadcastManager.getInstance(AppInitializer.getInstance().getApplication()).
                sendBroadcast(intent);
    }

    public static void sendBroadcast2(Bundle data, String... actions) {
        // A null array sends nothing, and an empty array loops zero times.
        if (actions == null) {
            return;
        }
        // One intent goes out for each action in the list.
        for (String action : actions) {
            Intent intent = new Intent();
            intent.setAction(action);
            // With null data the action goes out with no extras.
            if (data != null) {
                intent.putExtras(data);
            }
            LocalBroadcastManager.getInstance(AppInitializer.getInstance().getApplication()).sendBroadcast(intent);
        }
    }

    public static void sendBroadcast(Bundle data, String action) {
        sendBroadcast2(data, action);
    }
}
