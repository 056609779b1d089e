/*
 * Carries one shop activity agreement, with its dates, display mode, target, allowed display-face
 * counts and resource lines, between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order, because a Parcel is read by position and not
 * by name. The nested resource line follows the same rule for its own three fields.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店的激活（活动）协议
 */
public class ActiveAgreementEntity implements Parcelable {

    private String activeCode;
    private String displayName;
    private long startTime;
    private long endTime;
    /**
     * 0 网页, 1 PDF
     */
    private int direction;
    private String pdfUrl;
    private int targetNum;
    /**
     * 可选陈列面数
     */
    private List<Integer> displayTotalList;
    private List<ResourceListBean> resourceList;

    public String getActiveCode() {
        return activeCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getDirection() {
        return direction;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public int getTargetNum() {
        return targetNum;
    }

    public List<Integer> getDisplayTotalList() {
        return displayTotalList;
    }

    public List<ResourceListBean> getResourceList() {
        return resourceList;
    }

    /**
     * One resource line of the agreement: product, quantity and unit, parcelled in that order.
     */
    public static class ResourceListBean implements Parcelable {
        private String productName;
        private int num;
        private String unitName;

        public String getProductName() {
            return productName;
        }

        public int getNum() {
            return num;
        }

        public String getUnitName() {
            return unitName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.productName);
            dest.writeInt(this.num);
            dest.writeString(this.unitName);
        }

        public ResourceListBean() {
        }

        protected ResourceListBean(Parcel in) {
            this.productName = in.readString();
            this.num = in.readInt();
            this.unitName = in.readString();
        }

        /**
         * Lets Parcel.createTypedArrayList rebuild resourceList entries in the outer Parcel
         * constructor.
         */
        public static final Parcelable.Creator<ResourceListBean> CREATOR = new Parcelable.Creator<ResourceListBean>() {
            @Override
            public ResourceListBean createFromParcel(Parcel source) {
                return new ResourceListBean(source);
            }

            @Override
            public ResourceListBean[] newArray(int size) {
                return new ResourceListBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activeCode);
        dest.writeString(this.displayName);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.direction);
        dest.writeString(this.pdfUrl);
        dest.writeInt(this.targetNum);
        // writeList stores each Integer with a type tag, and readList in the constructor reads the
        // values back the same way.
        dest.writeList(this.displayTotalList);
        // writeTypedList writes the count (or -1 for null) and then each bean through its own
        // writeToParcel, with no class names, so the reader must supply ResourceListBean.CREATOR.
        dest.writeTypedList(this.resourceList);
    }

    public ActiveAgreementEntity() {
    }

    protected ActiveAgreementEntity(Parcel in) {
        this.activeCode = in.readString();
        this.displayName = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.direction = in.readInt();
        this.pdfUrl = in.readString();
        this.targetNum = in.readInt();
        // readList fills an existing list, so one is created first; a null list written by
        // writeList therefore comes back here as an empty list, not null.
        this.displayTotalList = new ArrayList<>();
        in.readList(this.displayTotalList, Integer.class.getClassLoader());
        // Unlike the list above, a null resourceList round-trips as null, because
        // createTypedArrayList returns null for a negative count.
        this.resourceList = in.createTypedArrayList(ResourceListBean.CREATOR);
    }

    /**
     * CREATOR is the entry point the Android framework uses to rebuild this type from a Parcel,
     * for example from an Intent extra.
     */
    public static final Parcelable.Creator<ActiveAgreementEntity> CREATOR = new Parcelable.Creator<ActiveAgreementEntity>() {
        @Override
        public ActiveAgreementEntity createFromParcel(Parcel source) {
            return new ActiveAgreementEntity(source);
        }

        @Override
        public ActiveAgreementEntity[] newArray(int size) {
            return new ActiveAgreementEntity[size];
        }
    };
}
