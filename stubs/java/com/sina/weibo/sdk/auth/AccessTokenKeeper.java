// Stand-in for the Weibo SDK's AccessTokenKeeper: keeps the last access token in SharedPreferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {
    private static final String PREFS = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        prefs(context).edit().putString("uid", token.uid).putString("access_token", token.token)
                .putLong("expires_in", token.expiresTime).apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context != null) {
            SharedPreferences prefs = prefs(context);
            token.uid = prefs.getString("uid", "");
            token.token = prefs.getString("access_token", "");
            token.expiresTime = prefs.getLong("expires_in", 0);
        }
        return token;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
