/*
 * Holds a list of temporary terminals as records. RecordsBean has setters for the fields an edit
 * form changes, while levelIdStr, signPic and status have getters only. It is Parcelable so a
 * whole record, including its distributor list, can move between screens. writeToParcel and the
 * Parcel constructor handle the twelve fields in the same order, so any new field must be added to
 * both at the same position.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 临时终端列表
 */
public class TerminalAddListEntity {

    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * One temporary terminal; travels between the list, the edit form and the distributor picker.
     */
    public static class RecordsBean implements Parcelable {
        private int id;
        private String sign;
        private String code;
        private String manager;
        private String phone;
        private String actualAddress;
        /**
         * 营业执照名称
         */
        private String name;
        private String license;
        private String levelIdStr;
        private String signPic;
        /**
         * Boxed, so a missing status stays null rather than becoming 0.
         */
        private Integer status;
        /**
         * Each DistributorEntity must itself be Parcelable, since the list is written with
         * writeTypedList and rebuilt with DistributorEntity.CREATOR.
         */
        private List<DistributorEntity> customers;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getManager() {
            return manager;
        }

        public void setManager(String manager) {
            this.manager = manager;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getActualAddress() {
            return actualAddress;
        }

        public void setActualAddress(String actualAddress) {
            this.actualAddress = actualAddress;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLicense() {
            return license;
        }

        public void setLicense(String license) {
            this.license = license;
        }

        public String getLevelIdStr() {
            return levelIdStr;
        }

        public String getSignPic() {
            return signPic;
        }

        public Integer getStatus() {
            return status;
        }

        public List<DistributorEntity> getCustomers() {
            return customers;
        }

        /**
         * Stores the given list reference as is, so later changes to that list show up here.
         */
        public void setCustomers(List<DistributorEntity> customers) {
            this.customers = customers;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.sign);
            dest.writeString(this.code);
            dest.writeString(this.manager);
            dest.writeString(this.phone);
            dest.writeString(this.actualAddress);
            dest.writeString(this.name);
            dest.writeString(this.license);
            dest.writeString(this.levelIdStr);
            dest.writeString(this.signPic);
            // writeValue handles a null status, which writeInt could not.
            dest.writeValue(this.status);
            // writeTypedList records a null list so that createTypedArrayList returns null for it;
            // otherwise it writes each entry through that entry's own writeToParcel.
            dest.writeTypedList(this.customers);
        }

        public RecordsBean() {
        }

        protected RecordsBean(Parcel in) {
            this.id = in.readInt();
            this.sign = in.readString();
            this.code = in.readString();
            this.manager = in.readString();
            this.phone = in.readString();
            this.actualAddress = in.readString();
            this.name = in.readString();
            this.license = in.readString();
            this.levelIdStr = in.readString();
            this.signPic = in.readString();
            // The cast is needed because readValue returns Object; a null written at this position
            // comes back as null.
            this.status = (Integer) in.readValue(Integer.class.getClassLoader());
            // Reads the list written by writeTypedList, producing a new ArrayList of
            // DistributorEntity objects built by its CREATOR.
            this.customers = in.createTypedArrayList(DistributorEntity.CREATOR);
        }

        public static final Parcelable.Creator<RecordsBean> CREATOR = new Parcelable.Creator<RecordsBean>() {
            @Override
            public RecordsBean createFromParcel(Parcel source) {
                return new RecordsBean(source);
            }

            @Override
            public RecordsBean[] newArray(int size) {
                return new RecordsBean[size];
            }
        };
    }
}
