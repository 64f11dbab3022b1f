/*
 * Holds one PK game round between two users: the game's display data, both players' scores, the
 * current user's JID, the partner's uid, the game id, the uid of the user who pressed PK,
 * punishment text and a secure address. The score setters store "0" for null, and the Integer id
 * setters store 0 for null. Getters return "" for null strings except getGame_secure_addr.
 * toString serializes the object as a JSON string with fastjson.
 */
package com.selvolio.needu.module.chat.model;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class PkGame implements Serializable {
    private static final long serialVersionUID = 3281995067862664270L;

    private String game_name;//游戏名称

    private String game_addr;//游戏地址

    private String game_icon_url;//游戏图标地址

    private String game_score;//当前用户游戏积分

    private String other_game_score;//对方游戏积分

    private String myJid;//当前用户JID

    private int other_half_uid;//情侣对方UID

    private int game_id;//游戏ID

    private int uid;//点击PK按钮的 用户UID

    private String punish_content;//惩罚类容

    private String game_secure_addr;

    public String getGame_name() {
        return StringHelper.nullToEmpty(game_name);
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_addr() {
        return StringHelper.nullToEmpty(game_addr);
    }

    public void setGame_addr(String game_addr) {
        this.game_addr = game_addr;
    }

    public String getGame_icon_url() {
        return StringHelper.nullToEmpty(game_icon_url);
    }

    public void setGame_icon_url(String game_icon_url) {
        this.game_icon_url = game_icon_url;
    }

    public String getGame_score() {
        return StringHelper.nullToEmpty(game_score);
    }

    public void setGame_score(String game_score) {
        // Null becomes "0", so after setGame_score(null) the getter returns "0". If the setter is
        // never called, the field stays null and the getter returns "".
        this.game_score = (game_score == null) ? "0" : game_score;
    }

    public String getMyJid() {
        return StringHelper.nullToEmpty(myJid);
    }

    public void setMyJid(String myJid) {
        this.myJid = myJid;
    }

    public int getGame_id() {
        return game_id;
    }

    /**
     * Takes an Integer so a missing value from parsed data maps to 0 and does not fail on
     * unboxing.
     */
    public void setGame_id(Integer game_id) {
        this.game_id = (game_id == null) ? 0 : game_id;
    }

    public int getOther_half_uid() {
        return other_half_uid;
    }

    public void setOther_half_uid(Integer other_half_uid) {
        this.other_half_uid = (other_half_uid == null) ? 0 : other_half_uid;
    }

    public String getOther_game_score() {
        return StringHelper.nullToEmpty(other_game_score);
    }

    public void setOther_game_score(String other_game_score) {
        // Same rule as setGame_score: null is stored as "0", while a never-set field still reads
        // as "".
        this.other_game_score = (other_game_score == null) ? "0" : other_game_score;
    }

    public String getPunish_content() {
        return StringHelper.nullToEmpty(punish_content);
    }

    public void setPunish_content(String punish_content) {
        this.punish_content = punish_content;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getGame_secure_addr() {
        // Returns the field as stored, which can be null, unlike the other string getters.
        return game_secure_addr;
    }

    public void setGame_secure_addr(String game_secure_addr) {
        this.game_secure_addr = game_secure_addr;
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
