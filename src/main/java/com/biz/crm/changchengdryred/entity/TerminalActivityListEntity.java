/*
 * Holds one shop activity row (name, end time, status, execution status, execution id and PDF
 * address) and implements Parcelable so the whole row can be put in an intent. Fields travel in
 * declaration order. The nullable execStatus goes through writeValue and readValue, while the
 * other fields use typed string and int calls.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One shop activity in the activity list; passed whole to the activity detail screen.
 */
public class TerminalActivityListEntity implements Parcelable {

    private String name;
    /**
     * endTime is kept as text rather than a long timestamp, so it is shown or parsed as delivered.
     */
    private String endTime;
    /**
     * 0 executing, 1 done.
     */
    private int status;
    /**
     * null, or 0 not signed, 1 signed, 2 closed, 3 to sign.
     */
    private Integer execStatus;
    private int execId;
    private String pdfUrl;

    public String getName() {
        return name;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }

    public Integer getExecStatus() {
        return execStatus;
    }

    public int getExecId() {
        return execId;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.endTime);
        dest.writeInt(this.status);
        // writeValue keeps a null execStatus null on the reading side.
        dest.writeValue(this.execStatus);
        dest.writeInt(this.execId);
        dest.writeString(this.pdfUrl);
    }

    public TerminalActivityListEntity() {
    }

    protected TerminalActivityListEntity(Parcel in) {
        this.name = in.readString();
        this.endTime = in.readString();
        this.status = in.readInt();
        // readValue returns the Integer that writeValue wrote, or null when null was written; it
        // needs the class loader argument to rebuild the value.
        this.execStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.execId = in.readInt();
        this.pdfUrl = in.readString();
    }

    public static final Parcelable.Creator<TerminalActivityListEntity> CREATOR = new Parcelable.Creator<TerminalActivityListEntity>() {
        @Override
        public TerminalActivityListEntity createFromParcel(Parcel source) {
            return new TerminalActivityListEntity(source);
        }

        @Override
        public TerminalActivityListEntity[] newArray(int size) {
            return new TerminalActivityListEntity[size];
        }
    };
}
