/*
 * Parcelable record of one questionnaire entry: content text, a time span, an interaction id, a
 * status and a picture count. writeToParcel lays the fields out in a fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in the same order. Any
 * new field must be added at the same position in both.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionnaireTabEntity implements Parcelable {
    private String content;
    private long startTime;
    private long endTime;
    private int interactionId;
    private int status;
    private int pictureNum;

    public void setContent(String content) {
        this.content = content;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setInteractionId(int interactionId) {
        this.interactionId = interactionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPictureNum(int pictureNum) {
        this.pictureNum = pictureNum;
    }

    public String getContent() {
        return content;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getInteractionId() {
        return interactionId;
    }

    public int getStatus() {
        return status;
    }

    public int getPictureNum() {
        return pictureNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is string, long, long, int, int, int; two ints written in swapped order would
        // not fail but would exchange values, so status 2 and pictureNum 3 would come back as 3
        // and 2.
        dest.writeString(this.content);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.interactionId);
        dest.writeInt(this.status);
        dest.writeInt(this.pictureNum);
    }

    /**
     * Public no-arg constructor for building entries in code; fields stay 0 or null until set.
     */
    public QuestionnaireTabEntity() {
    }

    protected QuestionnaireTabEntity(Parcel in) {
        this.content = in.readString();
        // Times are read as raw longs, with no unit implied.
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.interactionId = in.readInt();
        this.status = in.readInt();
        this.pictureNum = in.readInt();
    }

    public static final Parcelable.Creator<QuestionnaireTabEntity> CREATOR = new Parcelable.Creator<QuestionnaireTabEntity>() {
        @Override
        public QuestionnaireTabEntity createFromParcel(Parcel source) {
            return new QuestionnaireTabEntity(source);
        }

        @Override
        public QuestionnaireTabEntity[] newArray(int size) {
            return new QuestionnaireTabEntity[size];
        }
    };
}
