/*
 * Holds one shop level or channel record (id, code, name, status). As a Parcelable it can be
 * passed whole through Android intents and bundles, and as a BaseListable it feeds list screens,
 * whose display name and status come straight from name and status. The Parcel constructor reads
 * the four fields back in the same order that writeToParcel writes them.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.biz.crm.changchengdryred.able.BaseListable;

/**
 * 门店等级 / 渠道；status 1 为可用
 */
public class ShopLevelAndChannelEntity implements Parcelable, BaseListable {

    private String id;
    private String code;
    private String name;
    private int status;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * List screens show the name field, so calling setName changes what the list displays.
     */
    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public int getDisplayStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is id, code, name, status. The Parcel constructor must read in exactly this order,
     * or every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeInt(this.status);
    }

    public ShopLevelAndChannelEntity() {
    }

    protected ShopLevelAndChannelEntity(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
        this.name = in.readString();
        this.status = in.readInt();
    }

    /**
     * Android uses this creator to rebuild single instances and arrays when the parcel is
     * unmarshalled.
     */
    public static final Parcelable.Creator<ShopLevelAndChannelEntity> CREATOR = new Parcelable.Creator<ShopLevelAndChannelEntity>() {
        @Override
        public ShopLevelAndChannelEntity createFromParcel(Parcel source) {
            return new ShopLevelAndChannelEntity(source);
        }

        @Override
        public ShopLevelAndChannelEntity[] newArray(int size) {
            return new ShopLevelAndChannelEntity[size];
        }
    };
}
