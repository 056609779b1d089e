/*
 * Stores one video entry, with its cover, name, start time, video URL and encoded description, and
 * makes it Parcelable.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的视频
 * Parcel layout is coverUrl, videoName, startTime, videoUrl, videoInfo.
 */
public class MyVideoEntity implements Parcelable {
    private String coverUrl;
    private String videoName;
    private long startTime;
    private String videoUrl;
    /**
     * Base64-encoded HTML.
     */
    private String videoInfo;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoInfo() {
        return videoInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.coverUrl);
        dest.writeString(this.videoName);
        // startTime is the only non-string field; it is written with writeLong and read with
        // readLong.
        dest.writeLong(this.startTime);
        dest.writeString(this.videoUrl);
        // videoInfo travels still encoded; decoding is left to whoever reads it.
        dest.writeString(this.videoInfo);
    }

    /**
     * This Parcel constructor is the only one declared, so the class has no no-argument
     * constructor. It reads the fields in the same order writeToParcel writes them.
     */
    protected MyVideoEntity(Parcel in) {
        this.coverUrl = in.readString();
        this.videoName = in.readString();
        this.startTime = in.readLong();
        this.videoUrl = in.readString();
        this.videoInfo = in.readString();
    }

    /**
     * CREATOR is what Parcelable readers use to rebuild entries and arrays of entries.
     */
    public static final Parcelable.Creator<MyVideoEntity> CREATOR = new Parcelable.Creator<MyVideoEntity>() {
        @Override
        public MyVideoEntity createFromParcel(Parcel source) {
            return new MyVideoEntity(source);
        }

        @Override
        public MyVideoEntity[] newArray(int size) {
            return new MyVideoEntity[size];
        }
    };
}
