// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk.OneKeyLoginManager).
// One-key login needs a carrier's mobile network, which is never there: init succeeds, but the
// phone number can't be fetched and the auth page can't open, so no login token is ever issued
// and the app falls back to its other login ways. Results come on the main thread.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    private static final int CODE_INIT_OK = 1022;
    private static final int CODE_NO_CARRIER_NETWORK = 1023;
    private static final String NO_CARRIER_NETWORK = "{\"innerCode\":1023,\"innerDesc\":\"无可用的移动网络\"}";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler main = new Handler(Looper.getMainLooper());

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, final InitListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(CODE_INIT_OK, "{\"innerDesc\":\"初始化成功\"}");
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(CODE_NO_CARRIER_NETWORK, NO_CARRIER_NETWORK);
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    public void openLoginAuth(boolean autoFinish, final OpenLoginAuthListener authListener, OneKeyLoginListener loginListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                authListener.getOpenLoginAuthStatus(CODE_NO_CARRIER_NETWORK, NO_CARRIER_NETWORK);
            }
        });
    }

    public void setLoadingVisibility(boolean visible) {
    }

    public void finishAuthActivity() {
    }

    public void removeAllListener() {
    }
}
