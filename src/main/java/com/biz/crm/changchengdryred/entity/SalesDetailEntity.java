/*
 * Pairs one nested sales detail record with a cumulative number string, and both the outer and
 * nested types can be parceled. The outer writeToParcel hands the nested object to
 * writeParcelable, which writes its class name and then calls the nested writeToParcel, so the
 * nested write and read orders run inside the outer stream. On reading, the outer constructor
 * rebuilds the nested part first and then the string, matching the write order.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesDetailEntity implements Parcelable {

    private TerminalSalesDetailsListVOBean terminalSalesDetailsListVO;
    /**
     * Kept as a string; this class does no counting.
     */
    private String cumulativeNumber;

    public TerminalSalesDetailsListVOBean getTerminalSalesDetailsListVO() {
        return terminalSalesDetailsListVO;
    }

    public void setTerminalSalesDetailsListVO(TerminalSalesDetailsListVOBean terminalSalesDetailsListVO) {
        this.terminalSalesDetailsListVO = terminalSalesDetailsListVO;
    }

    public String getCumulativeNumber() {
        return cumulativeNumber;
    }

    public void setCumulativeNumber(String cumulativeNumber) {
        this.cumulativeNumber = cumulativeNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested object goes first and the string after, and the Parcel constructor must read
        // in this same order. A null nested object is written as null and read back as null.
        dest.writeParcelable(this.terminalSalesDetailsListVO, flags);
        dest.writeString(this.cumulativeNumber);
    }

    public SalesDetailEntity() {
    }

    protected SalesDetailEntity(Parcel in) {
        // The nested type's class loader lets the Parcel resolve the written class name and its
        // CREATOR; a loader that cannot see that class makes the read fail.
        this.terminalSalesDetailsListVO = in.readParcelable(TerminalSalesDetailsListVOBean.class.getClassLoader());
        this.cumulativeNumber = in.readString();
    }

    public static final Parcelable.Creator<SalesDetailEntity> CREATOR = new Parcelable.Creator<SalesDetailEntity>() {
        @Override
        public SalesDetailEntity createFromParcel(Parcel source) {
            return new SalesDetailEntity(source);
        }

        @Override
        public SalesDetailEntity[] newArray(int size) {
            return new SalesDetailEntity[size];
        }
    };

    /**
     * Carries a terminal id, an order number and a sale time; its own Parcel pair writes and reads
     * string, string, long in that order.
     */
    public static class TerminalSalesDetailsListVOBean implements Parcelable {

        private String terminalId;
        private String orderNumber;
        /**
         * Stored as a raw long; this class does not convert or format it.
         */
        private long salesTime;

        public String getTerminalId() {
            return terminalId;
        }

        public void setTerminalId(String terminalId) {
            this.terminalId = terminalId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public long getSalesTime() {
            return salesTime;
        }

        public void setSalesTime(long salesTime) {
            this.salesTime = salesTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.terminalId);
            dest.writeString(this.orderNumber);
            // The long goes last, so the constructor below must read it last.
            dest.writeLong(this.salesTime);
        }

        public TerminalSalesDetailsListVOBean() {
        }

        protected TerminalSalesDetailsListVOBean(Parcel in) {
            this.terminalId = in.readString();
            this.orderNumber = in.readString();
            this.salesTime = in.readLong();
        }

        /**
         * Reached through reflection when the outer class calls readParcelable, as well as for
         * direct parceling of this type.
         */
        public static final Parcelable.Creator<TerminalSalesDetailsListVOBean> CREATOR = new Parcelable.Creator<TerminalSalesDetailsListVOBean>() {
            @Override
            public TerminalSalesDetailsListVOBean createFromParcel(Parcel source) {
                return new TerminalSalesDetailsListVOBean(source);
            }

            @Override
            public TerminalSalesDetailsListVOBean[] newArray(int size) {
                return new TerminalSalesDetailsListVOBean[size];
            }
        };
    }
}
