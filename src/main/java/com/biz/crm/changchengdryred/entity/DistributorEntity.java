/*
 * Keeps one distributor's identifying strings and makes them Parcelable. All four fields are
 * strings written and read in the same order, so the write and read methods must change together.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经销商
 */
public class DistributorEntity implements Parcelable {

    private String id;
    private String customerName;
    private String customerCode;
    private String agentName;

    public String getId() {
        return id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getAgentName() {
        return agentName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.customerName);
        dest.writeString(this.customerCode);
        dest.writeString(this.agentName);
    }

    public DistributorEntity() {
    }

    /**
     * Reads the four strings back in write order. Because all four are strings, a mismatch would
     * not throw; it would only swap values between fields.
     */
    protected DistributorEntity(Parcel in) {
        this.id = in.readString();
        this.customerName = in.readString();
        this.customerCode = in.readString();
        this.agentName = in.readString();
    }

    /**
     * Rebuilds distributors when the framework reads them back from a Parcel.
     */
    public static final Parcelable.Creator<DistributorEntity> CREATOR = new Parcelable.Creator<DistributorEntity>() {
        @Override
        public DistributorEntity createFromParcel(Parcel source) {
            return new DistributorEntity(source);
        }

        @Override
        public DistributorEntity[] newArray(int size) {
            return new DistributorEntity[size];
        }
    };
}
