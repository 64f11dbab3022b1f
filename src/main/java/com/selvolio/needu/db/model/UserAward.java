/*
 * Describes an award by id, type and file extension, and is Serializable rather than a database
 * table. It builds the remote download URL from the configured base URL and the local file path
 * under an "award" folder.
 */
package com.selvolio.needu.db.model;

import android.text.TextUtils;

import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.module.common.model.ConfigTable;

import java.io.Serializable;

public class UserAward implements Serializable {
    public static final int AWARD_TYPE_QP = 1;
    public static final int AWARD_TYPE_GJ = 2;
    /**
     * Among the three type constants, only this one changes the URL, and only when award_ext is
     * empty.
     */
    public static final int AWARD_TYPE_FP = 3;

    private int award_id;
    private int award_type;
    private String award_ext;

    public int getAward_id() {
        return award_id;
    }

    public void setAward_id(int award_id) {
        this.award_id = award_id;
    }

    public int getAward_type() {
        return award_type;
    }

    public void setAward_type(int award_type) {
        this.award_type = award_type;
    }

    public String getAward_ext() {
        return award_ext;
    }

    public void setAward_ext(String award_ext) {
        this.award_ext = award_ext;
    }

    /**
     * Copies all three fields, leaving this object's identity as it was.
     */
    public void copyFrom(UserAward other) {
        this.award_id = other.getAward_id();
        this.award_type = other.getAward_type();
        this.award_ext = other.getAward_ext();
    }

    public String generateUrl() {
        String res = "";
        String baseUrl = ConfigTable.config.getAndroid_award_url();
        // The extension is appended verbatim, so it must include its dot. With base B and id 7:
        // ext ".gif" gives "B7.gif"; an empty ext with type 3 gives "B7.webp"; otherwise the
        // result is "B7.png".
        if (!TextUtils.isEmpty(award_ext))
            res = baseUrl + award_id + award_ext;
        else if (award_type == AWARD_TYPE_FP)
            res = baseUrl + award_id + ".webp";
        else
            res = baseUrl + award_id + ".png";
        return res;
    }

    public String generateLocalAbsPath() {
        // The file name is the id followed by award_ext, so id 7 with ".gif" gives "7.gif" inside
        // the "award" folder.
        return ImageUtil.buildFilePath(award_id + award_ext, new String[]{"award"});
    }
}
