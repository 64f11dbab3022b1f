package com.melvevan.libs.phonetic.config;

/**
 * Tells a remote voice (to download) from a local file.
 */
public class RemoteUrlPolicy {

    private static final RemoteUrlPolicy instance = new RemoteUrlPolicy();

    public static RemoteUrlPolicy getInstance() {
        return instance;
    }

    public boolean isRemote(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
