/*
 * Groups room notice templates under one category and can be passed through an Android Parcel. The
 * list is written and read with the typed-list calls, which depend on RoomNoticeSample.CREATOR to
 * rebuild each template.
 */
package com.selvolio.needu.module.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 房间公告分类model
 */

public class RoomSampleCate implements Parcelable {

    private int cate_id;
    private String cate_name;
    private List<RoomNoticeSample> gp_list;

    /**
     * Private, so new instances outside this class come through the protected Parcel constructor,
     * usually by way of CREATOR.
     */
    private RoomSampleCate() {
    }

    protected RoomSampleCate(Parcel in) {
        cate_id = in.readInt();
        cate_name = in.readString();
        // Must follow the write order below: int, string, typed list. A null gp_list is written as
        // a -1 length and read back as null.
        gp_list = in.createTypedArrayList(RoomNoticeSample.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cate_id);
        dest.writeString(cate_name);
        dest.writeTypedList(gp_list);
    }

    public static final Creator<RoomSampleCate> CREATOR = new Creator<RoomSampleCate>() {
        @Override
        public RoomSampleCate createFromParcel(Parcel in) {
            return new RoomSampleCate(in);
        }

        @Override
        public RoomSampleCate[] newArray(int size) {
            return new RoomSampleCate[size];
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

    public List<RoomNoticeSample> getGp_list() {
        return gp_list;
    }

    public void setGp_list(List<RoomNoticeSample> gp_list) {
        this.gp_list = gp_list;
    }
}
