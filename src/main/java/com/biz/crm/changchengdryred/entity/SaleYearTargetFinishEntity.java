/*
 * Holds one record of a yearly sale target and its finish, with target, finish and rate kept as
 * strings exactly as given, and lets the record move between Android components by parceling.
 * writeToParcel and the Parcel constructor form one pair: both walk the nine fields in the same
 * order, two ints then seven strings. CREATOR calls that constructor to rebuild an instance on the
 * receiving side.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SaleYearTargetFinishEntity implements Parcelable {

    private int id;
    private int terminalId;
    private String agreementName;
    private String terminalType;
    private String signDate;
    private String endDate;
    /**
     * Target, finish and rate stay strings here; nothing in this class parses or computes them, so
     * the rate is never derived from the other two.
     */
    private String realTarget;
    private String realFinish;
    private String completeRate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public String getAgreementName() {
        return agreementName;
    }

    public void setAgreementName(String agreementName) {
        this.agreementName = agreementName;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getRealTarget() {
        return realTarget;
    }

    public void setRealTarget(String realTarget) {
        this.realTarget = realTarget;
    }

    public String getRealFinish() {
        return realFinish;
    }

    public void setRealFinish(String realFinish) {
        this.realFinish = realFinish;
    }

    public String getCompleteRate() {
        return completeRate;
    }

    public void setCompleteRate(String completeRate) {
        this.completeRate = completeRate;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the parceled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor field for field;
        // swapping two strings would silently swap their values, and moving an int among the
        // strings would shift every later read.
        dest.writeInt(this.id);
        dest.writeInt(this.terminalId);
        dest.writeString(this.agreementName);
        dest.writeString(this.terminalType);
        dest.writeString(this.signDate);
        dest.writeString(this.endDate);
        dest.writeString(this.realTarget);
        dest.writeString(this.realFinish);
        dest.writeString(this.completeRate);
    }

    /**
     * The no-arg constructor leaves both ints at 0 and every string null until setters run.
     */
    public SaleYearTargetFinishEntity() {
    }

    protected SaleYearTargetFinishEntity(Parcel in) {
        // Reads back in exactly the order writeToParcel wrote; a null string written there comes
        // back as null.
        this.id = in.readInt();
        this.terminalId = in.readInt();
        this.agreementName = in.readString();
        this.terminalType = in.readString();
        this.signDate = in.readString();
        this.endDate = in.readString();
        this.realTarget = in.readString();
        this.realFinish = in.readString();
        this.completeRate = in.readString();
    }

    /**
     * Parcel code finds this static field by its name, uses it to rebuild instances, and uses
     * newArray to size typed arrays.
     */
    public static final Parcelable.Creator<SaleYearTargetFinishEntity> CREATOR = new Parcelable.Creator<SaleYearTargetFinishEntity>() {
        @Override
        public SaleYearTargetFinishEntity createFromParcel(Parcel source) {
            return new SaleYearTargetFinishEntity(source);
        }

        @Override
        public SaleYearTargetFinishEntity[] newArray(int size) {
            return new SaleYearTargetFinishEntity[size];
        }
    };
}
