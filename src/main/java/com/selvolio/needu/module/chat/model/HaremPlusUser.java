/*
 * Builds a WELoversUserInfo whose uid is PLUS_UID and whose nickname is the add_harem string, and
 * exposes it through getPlusUser.
 */
package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.db.model.WELoversUserInfo;

public class HaremPlusUser {
    public static final int PLUS_UID = -1;
    private WELoversUserInfo weLoversUserInfo;

    public HaremPlusUser() {
        weLoversUserInfo = new WELoversUserInfo();
        weLoversUserInfo.setUid(PLUS_UID);
        // AppInitializer's application must be available when the constructor runs, because the
        // nickname is resolved here.
        weLoversUserInfo.setNickname(AppInitializer.getInstance().getApplication().getString(R.string.add_harem));
    }

    public WELoversUserInfo getPlusUser() {
        return weLoversUserInfo;
    }
}
