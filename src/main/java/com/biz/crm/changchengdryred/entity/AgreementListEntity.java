/*
 * Describes one agreement entry: its activity, period, creation time, status code and how its text
 * is delivered. It is Parcelable, so the whole entry can travel between components. writeToParcel
 * and the Parcel constructor handle the same eight fields in the same order, and both must change
 * together when a field is added.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One agreement in the "my agreements" list; passed whole to the detail screen.
 */
public class AgreementListEntity implements Parcelable {

    private String activeName;
    private long startTime;
    private long endTime;
    private long createTime;
    /**
     * 1 pending, 2 executing, 3 done, 4 closed, 5 cancelled.
     */
    private int status;
    /**
     * 0 Base64 HTML in content, 2 PDF URL in content, otherwise the server page by agreementCode.
     */
    private int direction;
    private String content;
    private String agreementCode;

    public String getActiveName() {
        return activeName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public int getDirection() {
        return direction;
    }

    public String getContent() {
        return content;
    }

    public String getAgreementCode() {
        return agreementCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activeName);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.createTime);
        // status and direction are plain ints, so a code outside the listed values passes through
        // unchanged.
        dest.writeInt(this.status);
        dest.writeInt(this.direction);
        dest.writeString(this.content);
        dest.writeString(this.agreementCode);
    }

    public AgreementListEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Swapping two string reads
     * here would silently mix up content and agreementCode rather than fail.
     */
    protected AgreementListEntity(Parcel in) {
        this.activeName = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.createTime = in.readLong();
        this.status = in.readInt();
        this.direction = in.readInt();
        this.content = in.readString();
        this.agreementCode = in.readString();
    }

    /**
     * Used by the framework to rebuild entries, singly or as arrays, when the Parcelable is read
     * back.
     */
    public static final Parcelable.Creator<AgreementListEntity> CREATOR = new Parcelable.Creator<AgreementListEntity>() {
        @Override
        public AgreementListEntity createFromParcel(Parcel source) {
            return new AgreementListEntity(source);
        }

        @Override
        public AgreementListEntity[] newArray(int size) {
            return new AgreementListEntity[size];
        }
    };
}
