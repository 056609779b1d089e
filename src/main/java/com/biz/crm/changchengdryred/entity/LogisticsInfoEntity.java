/*
 * Summarises one waybill with its state code and makes it Parcelable, writing and reading the four
 * fields in one fixed order.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One waybill in the logistics list; passed whole to the logistics detail screen.
 */
public class LogisticsInfoEntity implements Parcelable {

    private int id;
    private String waybillNum;
    private String deliveryTime;
    /**
     * 100, 200, 300, 400 or 500; see text_logistics_state_*.
     */
    private int state;

    public int getId() {
        return id;
    }

    public String getWaybillNum() {
        return waybillNum;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public int getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.waybillNum);
        dest.writeString(this.deliveryTime);
        // state is written as a raw int, so a code outside the listed values survives the round
        // trip unchanged.
        dest.writeInt(this.state);
    }

    public LogisticsInfoEntity() {
    }

    /**
     * Mirrors writeToParcel step by step; reading an int and a string in the wrong order would put
     * the read out of step with the data.
     */
    protected LogisticsInfoEntity(Parcel in) {
        this.id = in.readInt();
        this.waybillNum = in.readString();
        this.deliveryTime = in.readString();
        this.state = in.readInt();
    }

    public static final Parcelable.Creator<LogisticsInfoEntity> CREATOR = new Parcelable.Creator<LogisticsInfoEntity>() {
        @Override
        public LogisticsInfoEntity createFromParcel(Parcel source) {
            return new LogisticsInfoEntity(source);
        }

        @Override
        public LogisticsInfoEntity[] newArray(int size) {
            return new LogisticsInfoEntity[size];
        }
    };
}
