/*
 * Holds one pending deep-link Uri in static state and checks it later. handlePendingUri reads the
 * m query parameter, and for dub_making it requires a numeric id. An empty mode or a bad id leaves
 * the Uri pending; any other outcome clears it.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.selvolio.needu.common.util.NumberParser;

public class DubLinkHandler {

    public final static String MODE_DUB_MAKING = "dub_making";

    public static boolean pending;

    public static Uri pendingUri;

    public static void setPendingUri(Uri pendingUri) {
        DubLinkHandler.pendingUri = pendingUri;
    }

    /**
     * Both the flag and a stored Uri are needed, and setPendingUri never sets the flag.
     */
    public static boolean hasPending(){
        return pending && pendingUri != null;
    }

    public static void handlePendingUri(Context context){
        if(pendingUri == null) return;
        NumberParser parser = NumberParser.getInstance();
        String mode = pendingUri.getQueryParameter("m");
        if(TextUtils.isEmpty(mode)){
            return;
        }
        switch (mode){
            case MODE_DUB_MAKING:
                String audioId = pendingUri.getQueryParameter("id");
                if (TextUtils.isEmpty(audioId) || !parser.isNumeric(audioId)) {
                    return;
                }
                break;
        }
        pendingUri = null;
    }

}
