/*
 * Parcelable pair of strings, so a key and its value can be passed between Android components
 * together.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KV implements Parcelable {

    public String mKey;
    public String mValue;

    public KV(String key,String value) {
        this.mKey = key;
        this.mValue = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key is written first and read first; both are strings, so swapping the order would
        // not fail but would exchange them.
        dest.writeString(this.mKey);
        dest.writeString(this.mValue);
    }

    /**
     * Leaves both fields null.
     */
    public KV() {
    }

    protected KV(Parcel in) {
        this.mKey = in.readString();
        this.mValue = in.readString();
    }

    public static final Parcelable.Creator<KV> CREATOR = new Parcelable.Creator<KV>() {
        @Override
        public KV createFromParcel(Parcel source) {
            return new KV(source);
        }

        @Override
        public KV[] newArray(int size) {
            return new KV[size];
        }
    };
}
