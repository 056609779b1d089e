/*
 * Represents one interaction or announcement entry with its read status, Parcelable so it can be
 * handed between components.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 互动公告类条目（消费者活动、公告、产品手册、品牌故事、防伪介绍）
 * Parcel layout is id, name, createTime, completeStatus.
 */
public class InteractAnnouncementEntity implements Parcelable {
    private int id;
    private String name;
    /**
     * createTime is a long here, while some other list entities in this package keep it as a
     * string.
     */
    private long createTime;
    /**
     * 0 = not yet read.
     */
    private int completeStatus;

    public InteractAnnouncementEntity() {
    }

    public int getId() {
        return id;
    }

    /**
     * setId is the only setter in this class, so id is the one field it lets a caller change after
     * construction.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCompleteStatus() {
        return completeStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must follow the class's parcel layout exactly, because the Parcel constructor reads by
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.createTime);
        dest.writeInt(this.completeStatus);
    }

    protected InteractAnnouncementEntity(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.createTime = in.readLong();
        this.completeStatus = in.readInt();
    }

    /**
     * Used by Parcel readers to recreate entries and arrays of entries.
     */
    public static final Parcelable.Creator<InteractAnnouncementEntity> CREATOR = new Parcelable.Creator<InteractAnnouncementEntity>() {
        @Override
        public InteractAnnouncementEntity createFromParcel(Parcel source) {
            return new InteractAnnouncementEntity(source);
        }

        @Override
        public InteractAnnouncementEntity[] newArray(int size) {
            return new InteractAnnouncementEntity[size];
        }
    };
}
