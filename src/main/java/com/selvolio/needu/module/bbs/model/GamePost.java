/*
 * Holds one game-circle post as described by the field block below. The ids are mixed in type: id
 * and game_id are ints, while uid, circle_id and bbs_id are Strings. Every String getter passes
 * its field through StringHelper.nullToEmpty.
 */
package com.selvolio.needu.module.bbs.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class GamePost implements Serializable {

     /*  id                 主键
         uid                发布信息用户id
         circle_id          圈子ID
         circle_name        圈子名称
         game_id            所属游戏id
         circle_member_num  圈子成员数
         post_desc          发言内容
         create_date        发布时间
         bbs_id             发布信息id*/

    private int id;
    /**
     * A String here, while Comment stores uid as an int, so values moving between the two need
     * converting.
     */
    private String uid;
    private String circle_id;
    private String circle_name;
    /**
     * An int, unlike circle_id, so game ids compare numerically and default to 0 when absent.
     */
    private int game_id;
    /**
     * A plain count that defaults to 0 when the source leaves it out.
     */
    private int circle_member_num;
    private String post_desc;
    /**
     * Kept as the text received; no date parsing happens in this class.
     */
    private String create_date;
    /**
     * A String, whereas Comment stores bbs_id as an int.
     */
    private String bbs_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return StringHelper.nullToEmpty(uid);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCircle_id() {
        return StringHelper.nullToEmpty(circle_id);
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public String getCircle_name() {
        return StringHelper.nullToEmpty(circle_name);
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public int getCircle_member_num() {
        return circle_member_num;
    }

    public void setCircle_member_num(int circle_member_num) {
        this.circle_member_num = circle_member_num;
    }

    public String getPost_desc() {
        return StringHelper.nullToEmpty(post_desc);
    }

    public void setPost_desc(String post_desc) {
        this.post_desc = post_desc;
    }

    public String getCreate_date() {
        return StringHelper.nullToEmpty(create_date);
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getBbs_id() {
        return StringHelper.nullToEmpty(bbs_id);
    }

    public void setBbs_id(String bbs_id) {
        this.bbs_id = bbs_id;
    }
}
