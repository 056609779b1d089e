/*
 * Carries a terminal's identifiers and level as public fields and lets Android pass it between
 * components as a Parcelable, writing and reading the fields in the same order.
 */
package com.biz.crm.changchengdryred.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TerminalEntity implements Parcelable{

    /**
     * sign : T010017
     * code : 0001
     * levelIdStr : C
     * levelId : 3d3cfa7d97c54472bdce1ff62e3edaff
     * level : 2
     * id : 6b84c6aca4ca47db98a86691c2581c74
     */

    public String sign;
    public String code;
    public String levelIdStr;
    public String levelId;
    public int level;
    public String id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sign);
        dest.writeString(this.code);
        dest.writeString(this.levelIdStr);
        dest.writeString(this.levelId);
        // level is the only int field and uses writeInt. The read side must call readInt at the
        // same position, or the later strings are misread.
        dest.writeInt(this.level);
        dest.writeString(this.id);
    }

    public TerminalEntity() {
    }

    /**
     * The reads must mirror writeToParcel: sign, code, levelIdStr, levelId, level, then id.
     */
    protected TerminalEntity(Parcel in) {
        this.sign = in.readString();
        this.code = in.readString();
        this.levelIdStr = in.readString();
        this.levelId = in.readString();
        this.level = in.readInt();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<TerminalEntity> CREATOR = new Parcelable.Creator<TerminalEntity>() {
        @Override
        public TerminalEntity createFromParcel(Parcel source) {
            return new TerminalEntity(source);
        }

        @Override
        public TerminalEntity[] newArray(int size) {
            return new TerminalEntity[size];
        }
    };
}
