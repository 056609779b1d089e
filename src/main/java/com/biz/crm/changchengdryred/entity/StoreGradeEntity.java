/*
 * Carries one store grade application as text fields and lets Android pass it between components
 * as a Parcelable. writeToParcel and the Parcel constructor move the same thirteen strings in the
 * same order, and CREATOR rebuilds instances from that stream.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreGradeEntity implements Parcelable {

    /**
     * id
     */
    public String id;
    /**
     * 类型：0新建，1待提交（驳回），2待审核，3审核通过，4审核未通过，5作废；
     */
    public String statusDesc;
    /**
     * 申请类型
     */
    public String typeDesc;

    /**
     * 目标终端等级
     */
    public String targetTerminalLevelStr;
    /**
     * 终端等级编码
     */
    public String terminalCode;
    /**
     * 终端等级标志
     */
    public String terminalSign;
    /**
     * 审核截止日期
     */
    public String auditTime;
    /**
     * 审核截止日期
     */
    public String auditDate;
    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 创建日期
     */
    public String createDate;
    /**
     * 备注
     */
    public String notes;
    /**
     * 申请  原因
     */
    public String applyDesc;
    /**
     * file code
     */
    public String image;

    public StoreGradeEntity() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag mask is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor exactly. Adding or
        // reordering a field on one side only shifts every later value into the wrong field. Null
        // strings are written as null and read back as null.
        dest.writeString(this.id);
        dest.writeString(this.statusDesc);
        dest.writeString(this.typeDesc);
        dest.writeString(this.targetTerminalLevelStr);
        dest.writeString(this.terminalCode);
        dest.writeString(this.terminalSign);
        dest.writeString(this.auditTime);
        dest.writeString(this.auditDate);
        dest.writeString(this.createTime);
        dest.writeString(this.createDate);
        dest.writeString(this.notes);
        dest.writeString(this.applyDesc);
        dest.writeString(this.image);
    }

    protected StoreGradeEntity(Parcel in) {
        this.id = in.readString();
        this.statusDesc = in.readString();
        this.typeDesc = in.readString();
        this.targetTerminalLevelStr = in.readString();
        this.terminalCode = in.readString();
        this.terminalSign = in.readString();
        this.auditTime = in.readString();
        this.auditDate = in.readString();
        this.createTime = in.readString();
        this.createDate = in.readString();
        this.notes = in.readString();
        this.applyDesc = in.readString();
        this.image = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances. newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<StoreGradeEntity> CREATOR = new Parcelable.Creator<StoreGradeEntity>() {
        @Override
        public StoreGradeEntity createFromParcel(Parcel source) {
            return new StoreGradeEntity(source);
        }

        @Override
        public StoreGradeEntity[] newArray(int size) {
            return new StoreGradeEntity[size];
        }
    };
}
