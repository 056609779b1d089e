/*
 * Carries the supplementary agreement's code, PDF address and HTML content, and is Parcelable so
 * it can be handed between screens whole. writeToParcel and the Parcel constructor move the three
 * strings in the same order: code, pdf, content.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The supplementary agreement the home data asks the shop to sign: a PDF when pdf is set,
 * otherwise the HTML in content.
 */
public class SupplementaryAgreementEntity implements Parcelable {

    private String code;
    private String pdf;
    private String content;

    public String getCode() {
        return code;
    }

    public String getPdf() {
        return pdf;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means writing it here and reading it at the same position in the Parcel
     * constructor; a mismatch shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.pdf);
        dest.writeString(this.content);
    }

    public SupplementaryAgreementEntity() {
    }

    protected SupplementaryAgreementEntity(Parcel in) {
        this.code = in.readString();
        this.pdf = in.readString();
        this.content = in.readString();
    }

    /**
     * Android needs this creator to rebuild the object and arrays of it from a Parcel.
     */
    public static final Parcelable.Creator<SupplementaryAgreementEntity> CREATOR = new Parcelable.Creator<SupplementaryAgreementEntity>() {
        @Override
        public SupplementaryAgreementEntity createFromParcel(Parcel source) {
            return new SupplementaryAgreementEntity(source);
        }

        @Override
        public SupplementaryAgreementEntity[] newArray(int size) {
            return new SupplementaryAgreementEntity[size];
        }
    };
}
