/*
 * Holds one game and two players' results as a serializable bean: the game's name, addresses, icon
 * and id, each side's score and user id, the current player's Jid and a punishment text. Setters
 * that take an Integer store null as 0. The two score setters store a null string as "0", so
 * scores read back as a number even when the input left them out. Most string getters pass the
 * stored value through ModelHelper.getString instead of returning it raw. toString renders the
 * whole object as JSON with fastjson.
 */
package com.melvevan.libs.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class PkGame implements Serializable {

    /**
     * Set explicitly, so Java serialization matches saved instances by this value rather than by
     * one computed from the class's shape.
     */
    private static final long serialVersionUID = 3281995067862664270L;

    private String game_name;

    private String game_addr;

    private String game_secure_addr;

    private String game_icon_url;

    private String game_score;

    private String myJid;

    private int game_id;

    private String other_game_score;

    private int other_half_uid;

    private String punish_content;

    private int uid;


    public String getGame_name() {
        return ModelHelper.getString(game_name);
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_addr() {
        return ModelHelper.getString(game_addr);
    }

    public void setGame_addr(String game_addr) {
        this.game_addr = game_addr;
    }

    public String getGame_icon_url() {
        return ModelHelper.getString(game_icon_url);
    }

    public void setGame_icon_url(String game_icon_url) {
        this.game_icon_url = game_icon_url;
    }

    public String getGame_score() {
        return ModelHelper.getString(game_score);
    }

    public void setGame_score(String game_score) {
        // A null score is stored as "0": setGame_score(null) followed by getGame_score() hands "0"
        // to ModelHelper.getString.
        this.game_score = game_score == null ? "0" : game_score;
    }

    public String getMyJid() {
        return ModelHelper.getString(myJid);
    }

    public void setMyJid(String myJid) {
        this.myJid = myJid;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(Integer game_id) {
        // The parameter is a boxed Integer so that a missing id can be passed as null; it becomes
        // 0 here instead of failing on unboxing.
        this.game_id = game_id == null ? 0 : game_id;
    }

    public int getOther_half_uid() {
        return other_half_uid;
    }

    public void setOther_half_uid(Integer other_half_uid) {
        // Same null-to-0 rule as setGame_id; the getter then returns a plain int.
        this.other_half_uid = other_half_uid == null ? 0 : other_half_uid;
    }

    public String getOther_game_score() {
        return ModelHelper.getString(other_game_score);
    }

    public void setOther_game_score(String other_game_score) {
        // Mirrors setGame_score, so both sides' scores read back as "0" when the input leaves them
        // out.
        this.other_game_score = other_game_score == null ? "0" : other_game_score;
    }

    public String getPunish_content() {
        return ModelHelper.getString(punish_content);
    }

    public void setPunish_content(String punish_content) {
        this.punish_content = punish_content;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        // Null becomes 0, the same default an unset int field has.
        this.uid = uid == null ? 0 : uid;
    }

    public String getGame_secure_addr() {
        return game_secure_addr;
    }

    public void setGame_secure_addr(String game_secure_addr) {
        this.game_secure_addr = game_secure_addr;
    }

    @Override
    public String toString() {
        // fastjson builds the JSON from the getters, so the output carries what they return, for
        // example "0" for a score that was set to null.
        return JSONObject.toJSONString(this);
    }
}
