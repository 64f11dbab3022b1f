package com.selvolio.needu.db;

import android.content.Context;

import com.selvolio.needu.AppInitializer;

/**
 * The app database (DbBase) as one instance for the whole process.
 */
public class ChatDbManager extends DbBase {

    private ChatDbManager(Context context) {
        super(context);
    }

    private static class Holder {
        private static final ChatDbManager INSTANCE = new ChatDbManager(AppInitializer.getApplication());
    }

    public static ChatDbManager getInstance() {
        return Holder.INSTANCE;
    }
}
