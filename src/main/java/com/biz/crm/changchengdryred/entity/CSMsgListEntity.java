/*
 * Carries a count and a list of id-only records across Android components by implementing
 * Parcelable at both levels. The outer writeToParcel writes the count and then hands the list to
 * Parcel, which calls each nested record's writeToParcel; reading runs the other way through the
 * two CREATOR fields. Each class declares only a Parcel constructor, so the write and read orders
 * must stay in step for instances to come back intact.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CSMsgListEntity implements Parcelable{

    private int count;
    private List<CSMsgVoBean> records;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CSMsgVoBean> getRecords() {
        return records;
    }

    public void setRecords(List<CSMsgVoBean> records) {
        this.records = records;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.count);
        // A null list is written as a length of -1 and comes back as null rather than as an empty
        // list.
        parcel.writeTypedList(this.records);
    }

    protected CSMsgListEntity(Parcel in) {
        // Reads must follow the write order exactly: the int first, then the typed list.
        this.count = in.readInt();
        this.records = in.createTypedArrayList(CSMsgVoBean.CREATOR);
    }

    public static final Creator<CSMsgListEntity> CREATOR = new Creator<CSMsgListEntity>() {
        @Override
        public CSMsgListEntity createFromParcel(Parcel source) {
            return new CSMsgListEntity(source);
        }

        @Override
        public CSMsgListEntity[] newArray(int size) {
            return new CSMsgListEntity[size];
        }
    };

    public static class CSMsgVoBean implements Parcelable{

        private int id;

        protected CSMsgVoBean(Parcel in) {
            this.id = in.readInt();
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.id);
        }

        public static final Creator<CSMsgVoBean> CREATOR = new Creator<CSMsgVoBean>() {
            @Override
            public CSMsgVoBean createFromParcel(Parcel source) {
                return new CSMsgVoBean(source);
            }

            @Override
            public CSMsgVoBean[] newArray(int size) {
                return new CSMsgVoBean[size];
            }
        };
    }
}
