// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The IM client. It talks to the IM relay of the backend stand-in at http(s)://host:port/im/...,
 * host, port and scheme taken from the system property needu.server = "host,port,useHttps" (the app's
 * server setting; default 127.0.0.1,8080,0). login checks the user's signature there (/im/login) and
 * starts a long poll (/im/poll) that runs while logged in: what it brings goes into the conversations and
 * to the message listeners, on the main thread. Requests run in order on one background thread; every
 * callback runs on the main thread.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private static final int POLL_WAIT = 20;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "imsdk");
            t.setDaemon(true);
            return t;
        }
    });
    private final String device = UUID.randomUUID().toString();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<TIMMessageUpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private Context context;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMOfflinePushToken pushToken;
    private TIMOfflinePushSettings pushSettings;
    private volatile String loginUser = "";
    private volatile int session;
    private volatile long lastSeq;
    private static volatile long serverTimeDiff;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        this.context = context;
        return true;
    }

    /** Logs out (without telling anyone) and stops the poll. */
    public boolean unInit() {
        logout(null);
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config == null ? new TIMUserConfig() : config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void addMessageUpdateListener(TIMMessageUpdateListener listener) {
        if (listener != null) {
            updateListeners.add(listener);
        }
    }

    public void removeMessageUpdateListener(TIMMessageUpdateListener listener) {
        updateListeners.remove(listener);
    }

    /** Logs identifier in with its signature (the relay checks it); another device of the same user is kicked off. */
    public void login(final String identifier, final String userSig, final TIMCallBack callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                JSONObject r = call("login", new JSONObject().fluentPut("uid", identifier).fluentPut("sig", userSig).fluentPut("device", device));
                int code = r.getIntValue("errCode");
                if (code == 0) {
                    final int s;
                    synchronized (TIMManager.this) {
                        if (!identifier.equals(loginUser)) {
                            conversations.clear();
                        }
                        loginUser = identifier;
                        lastSeq = 0;
                        s = ++session;
                    }
                    Thread poll = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            poll(s, identifier, userSig);
                        }
                    }, "imsdk-poll");
                    poll.setDaemon(true);
                    poll.start();
                }
                final TIMUserConfig c = userConfig;
                if (code == 0 && c.connListener != null) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            c.connListener.onConnected();
                        }
                    });
                }
                callback(callback, code, r.getString("errMsg"));
                if (code == 0 && c.refreshListener != null) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            c.refreshListener.onRefresh();
                        }
                    });
                }
            }
        });
    }

    /** Acknowledges what was delivered, logs out at the relay and stops the poll. */
    public void logout(final TIMCallBack callback) {
        final String uid;
        final long seq;
        synchronized (this) {
            uid = loginUser;
            seq = lastSeq;
            loginUser = "";
            session++;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                if (!uid.isEmpty()) {
                    call("poll", new JSONObject().fluentPut("uid", uid).fluentPut("since", seq).fluentPut("wait", 0).fluentPut("device", device));
                    call("logout", new JSONObject().fluentPut("uid", uid));
                }
                callback(callback, 0, "");
            }
        });
    }

    /** The logged-in user id, "" when none. */
    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        if (type == null || type == TIMConversationType.Invalid || peer == null) {
            return new TIMConversation(TIMConversationType.Invalid, peer == null ? "" : peer);
        }
        synchronized (this) {
            String key = type.name() + ":" + peer;
            TIMConversation c = conversations.get(key);
            if (c == null) {
                c = new TIMConversation(type, peer);
                conversations.put(key, c);
            }
            return c;
        }
    }

    /** Kept only: no offline push exists here. */
    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callback) {
        pushToken = token;
        callback(callback, 0, "");
    }

    /** Kept only: no offline push exists here. */
    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        pushSettings = settings;
    }

    /** Seconds the relay's clock is ahead of this one (from its last Date header). */
    public long getServerTimeDiff() {
        return serverTimeDiff;
    }

    /**
     * The long poll of one login session: delivers messages until logout, a kick or a new login. After
     * the relay was out of reach it checks for a kick, then logs in again (the relay may have restarted and
     * forgotten the login and its sequence numbers) and polls from the start.
     */
    private void poll(int s, String uid, String sig) {
        boolean connected = true;
        while (s == session) {
            final TIMUserConfig c = userConfig;
            if (!connected) {
                JSONObject probe = call("poll", new JSONObject().fluentPut("uid", uid).fluentPut("wait", 0).fluentPut("device", device));
                int code = probe.getIntValue("kicked") == 1 ? -1 : probe.getIntValue("errCode");
                if (code == 0) {
                    code = call("login", new JSONObject().fluentPut("uid", uid).fluentPut("sig", sig).fluentPut("device", device)).getIntValue("errCode");
                }
                if (s != session) {
                    return;
                }
                if (code == -1 || code == 70001) {
                    final boolean kicked = code == -1;
                    end(s, new Runnable() {
                        @Override
                        public void run() {
                            if (c.userStatusListener != null && kicked) {
                                c.userStatusListener.onForceOffline();
                            } else if (c.userStatusListener != null) {
                                c.userStatusListener.onUserSigExpired();
                            }
                        }
                    });
                    return;
                }
                if (code != 0) {
                    if (!pause()) {
                        return;
                    }
                    continue;
                }
                lastSeq = 0;
                connected = true;
                if (c.connListener != null) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            c.connListener.onConnected();
                        }
                    });
                }
            }
            JSONObject r = call("poll", new JSONObject().fluentPut("uid", uid).fluentPut("since", lastSeq)
                    .fluentPut("wait", POLL_WAIT).fluentPut("device", device));
            if (s != session) {
                return;
            }
            final int code = r.getIntValue("errCode");
            final String desc = r.getString("errMsg");
            if (code != 0) {
                if (connected && c.connListener != null) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            c.connListener.onDisconnected(code, desc);
                        }
                    });
                }
                connected = false;
                if (!pause()) {
                    return;
                }
                continue;
            }
            if (r.getIntValue("kicked") == 1) {
                end(s, new Runnable() {
                    @Override
                    public void run() {
                        if (c.userStatusListener != null) {
                            c.userStatusListener.onForceOffline();
                        }
                    }
                });
                return;
            }
            deliver(r.getJSONArray("messages"), uid, c);
            lastSeq = Math.max(lastSeq, r.getLongValue("last"));
        }
    }

    /** Ends login session s (if still current) and tells the listener on the main thread. */
    private void end(int s, Runnable tell) {
        synchronized (this) {
            if (s != session) {
                return;
            }
            loginUser = "";
            session++;
        }
        onMain(tell);
    }

    private static boolean pause() {
        try {
            Thread.sleep(3000);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** Files each message into its conversation, then tells the listeners on the main thread. */
    private void deliver(JSONArray a, String uid, final TIMUserConfig c) {
        final List<TIMMessage> list = new ArrayList<>();
        final List<TIMGroupTipsElem> tips = new ArrayList<>();
        for (int i = 0; a != null && i < a.size(); i++) {
            JSONObject m = a.getJSONObject(i);
            TIMMessage msg = TIMMessage.fromRelay(m, uid, cacheDir());
            String group = m.getString("group");
            boolean isGroup = group != null && !group.isEmpty();
            TIMConversation conv = getConversation(isGroup ? TIMConversationType.Group : TIMConversationType.C2C,
                    isGroup ? group : msg.self ? m.getString("to") : msg.sender);
            msg.conversation = conv;
            msg.read = msg.self || msg.online;
            if (!msg.online && !conv.add(msg)) {
                continue;
            }
            list.add(msg);
            for (TIMElem e : msg.elems) {
                if (e instanceof TIMGroupTipsElem) {
                    tips.add((TIMGroupTipsElem) e);
                }
            }
        }
        if (list.isEmpty()) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener l : messageListeners) {
                    l.onNewMessages(list);
                }
                for (TIMGroupTipsElem e : tips) {
                    if (c.groupEventListener != null) {
                        c.groupEventListener.onGroupTipsEvent(e);
                    }
                }
            }
        });
    }

    void execute(Runnable r) {
        executor.execute(r);
    }

    /** Where received files go: the app's cache (or the temp dir) under imsdk/. */
    File cacheDir() {
        File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(base, "imsdk");
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** onSuccess for code 0, else onError, on the main thread; nothing for a null callback. */
    static void callback(final TIMCallBack cb, final int code, final String desc) {
        if (cb == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    cb.onSuccess();
                } else {
                    cb.onError(code, desc);
                }
            }
        });
    }

    static <T> void callback(final TIMValueCallBack<T> cb, final int code, final String desc, final T value) {
        if (cb == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    cb.onSuccess(value);
                } else {
                    cb.onError(code, desc);
                }
            }
        });
    }

    /** http(s)://host:port of the needu.server setting. */
    static String server() {
        String[] s = System.getProperty("needu.server", "127.0.0.1,8080,0").split(",");
        return ("1".equals(s.length > 2 ? s[2].trim() : "0") ? "https://" : "http://") + s[0].trim() + ":" + (s.length > 1 ? s[1].trim() : "8080");
    }

    /** POSTs body as JSON to /im/path; the reply, or {errCode: 6012} when the relay can't be reached. */
    static JSONObject call(String path, JSONObject body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server() + "/im/" + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout((POLL_WAIT + 15) * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            long date = conn.getHeaderFieldDate("Date", 0);
            if (date > 0) {
                serverTimeDiff = (date - System.currentTimeMillis()) / 1000;
            }
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            JSONObject r = in == null ? null : JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
            return r != null ? r : new JSONObject().fluentPut("errCode", 6012).fluentPut("errMsg", "HTTP " + conn.getResponseCode());
        } catch (IOException | RuntimeException e) {
            return new JSONObject().fluentPut("errCode", 6012).fluentPut("errMsg", String.valueOf(e));
        }
    }

    /** The bytes at url, or null. */
    static byte[] download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            return conn.getResponseCode() == 200 ? readAll(conn.getInputStream()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
