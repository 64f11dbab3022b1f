/*
 * Describes one room notice template (category, name, description, image and video links) and can
 * be passed through an Android Parcel. The Parcel constructor and writeToParcel move all eight
 * fields, and CREATOR lets Parcel and RoomSampleCate rebuild instances, including whole lists of
 * them.
 */
package com.selvolio.needu.module.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房间公告的样式
 */
public class RoomNoticeSample implements Parcelable {
    private int cate_id;
    private String cate_name;
    private String gp_desc;
    private String gp_image;
    private String gp_name;
    private String gp_video_image;
    private String gp_video_url;
    /**
     * Starts at -1 in objects built with the no-argument constructor; the Parcel constructor
     * overwrites it with whatever was written, so -1 survives a round trip only if it was stored.
     */
    private int gp_id = -1;//列表选择的公告id

    public RoomNoticeSample() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, six strings, int. Adding, removing or
     * reordering a field on one side without the other shifts every later value.
     */
    protected RoomNoticeSample(Parcel in) {
        cate_id = in.readInt();
        cate_name = in.readString();
        gp_desc = in.readString();
        gp_image = in.readString();
        gp_name = in.readString();
        gp_video_image = in.readString();
        gp_video_url = in.readString();
        gp_id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cate_id);
        dest.writeString(cate_name);
        dest.writeString(gp_desc);
        dest.writeString(gp_image);
        dest.writeString(gp_name);
        dest.writeString(gp_video_image);
        dest.writeString(gp_video_url);
        dest.writeInt(gp_id);
    }

    @Override
    public int describeContents() {
        // Zero marks that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcel calls createFromParcel for each item; RoomSampleCate passes this creator to
     * createTypedArrayList to rebuild its gp_list.
     */
    public static final Creator<RoomNoticeSample> CREATOR = new Creator<RoomNoticeSample>() {
        @Override
        public RoomNoticeSample createFromParcel(Parcel in) {
            return new RoomNoticeSample(in);
        }

        @Override
        public RoomNoticeSample[] newArray(int size) {
            return new RoomNoticeSample[size];
        }
    };

    public int getCate_id() {
        return cate_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getGp_desc() {
        return gp_desc;
    }

    public void setGp_desc(String gp_desc) {
        this.gp_desc = gp_desc;
    }

    public String getGp_image() {
        return gp_image;
    }

    public void setGp_image(String gp_image) {
        this.gp_image = gp_image;
    }

    public String getGp_name() {
        return gp_name;
    }

    public void setGp_name(String gp_name) {
        this.gp_name = gp_name;
    }

    public String getGp_video_image() {
        return gp_video_image;
    }

    public void setGp_video_image(String gp_video_image) {
        this.gp_video_image = gp_video_image;
    }

    public String getGp_video_url() {
        return gp_video_url;
    }

    public void setGp_video_url(String gp_video_url) {
        this.gp_video_url = gp_video_url;
    }

    public int getGp_id() {
        return gp_id;
    }

    public void setGp_id(int gp_id) {
        this.gp_id = gp_id;
    }
}
