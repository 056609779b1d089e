/*
 * Holds one entry of a sign list: two ids, a name, start, end and completion times as longs, and
 * three int fields named affirm, completeStatus and status, and can be parceled to pass between
 * Android components. writeToParcel and the Parcel constructor share one fixed sequence of int,
 * string, long, long, int, long, int, int, int. CREATOR uses that constructor to rebuild
 * instances.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SignListEntity implements Parcelable {

    private int exeId;
    private String name;
    private long startTime;
    private long endTime;
    /**
     * An int whose values this class never interprets.
     */
    private int affirm;
    private long completeTime;
    private int completeStatus;
    private int status;
    /**
     * Stored apart from exeId; this class never compares or links the two.
     */
    private int taskId;

    public int getExeId() {
        return exeId;
    }

    public void setExeId(int exeId) {
        this.exeId = exeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getAffirm() {
        return affirm;
    }

    public void setAffirm(int affirm) {
        this.affirm = affirm;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public int getCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three longs are interleaved with ints, so reading a long where an int was written
        // would misalign every field after it; this order and the constructor's must stay in step.
        dest.writeInt(this.exeId);
        dest.writeString(this.name);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.affirm);
        dest.writeLong(this.completeTime);
        dest.writeInt(this.completeStatus);
        dest.writeInt(this.status);
        dest.writeInt(this.taskId);
    }

    public SignListEntity() {
    }

    /**
     * Mirrors writeToParcel field by field, so a new field must go in at the same position in both
     * methods.
     */
    protected SignListEntity(Parcel in) {
        this.exeId = in.readInt();
        this.name = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.affirm = in.readInt();
        this.completeTime = in.readLong();
        this.completeStatus = in.readInt();
        this.status = in.readInt();
        this.taskId = in.readInt();
    }

    /**
     * Parcel code finds this field by its name to rebuild instances and to build typed arrays.
     */
    public static final Parcelable.Creator<SignListEntity> CREATOR = new Parcelable.Creator<SignListEntity>() {
        @Override
        public SignListEntity createFromParcel(Parcel source) {
            return new SignListEntity(source);
        }

        @Override
        public SignListEntity[] newArray(int size) {
            return new SignListEntity[size];
        }
    };
}
