/*
 * Copies the active network's type name, type and subtype codes into a NetworkSnapshot. With no
 * active network the snapshot keeps null and 0.
 */
package com.selvolio.needu.common.util.diagnostic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkInfoReader {

    public static NetworkSnapshot read(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the check
        // below handles.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        NetworkSnapshot result = new NetworkSnapshot();
        if (networkInfo != null) {
            result.typeName = networkInfo.getTypeName();
            result.type = networkInfo.getType();
            result.subType = networkInfo.getSubtype();
        }
        return result;
    }
}
