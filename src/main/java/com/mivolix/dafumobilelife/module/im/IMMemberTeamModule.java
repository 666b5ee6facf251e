/*
 * Describes one member as text fields plus a picked flag, and can be passed both as Serializable
 * and as Parcelable. writeToParcel puts the nine strings and then the flag as an int, and CREATOR
 * must read them back in exactly that order, or every later field is shifted.
 */
package com.mivolix.dafumobilelife.module.im;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A member of the user's team or of a group chat; select marks them picked. */
public class IMMemberTeamModule implements Serializable, Parcelable {
    public String id = "";
    public String tid = "";
    public String userName = "";
    public String name = "";
    public String icon = "";
    public String letter = "";
    public String memberNickname = "";
    public String spaceMemberUserId = "";
    public String spaceMemberName = "";
    public boolean select;

    public String getUserName() {
        return userName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

/**
 * Always true, so every member counts as pickable; iSSelect returns the same flag as isSelect.
 */
public boolean iSNeedSelect() {
    return true;
}

public boolean iSSelect() {
    return select;
}

    /** A group's members travel to its member grid in a Bundle as a parcelable list. */
    public static final Creator<IMMemberTeamModule> CREATOR = new Creator<IMMemberTeamModule>() {
        @Override
        public IMMemberTeamModule createFromParcel(Parcel in) {
            // Starts from the field defaults and then overwrites every field, so a string written
            // as null comes back null, not as the empty default.
            IMMemberTeamModule module = new IMMemberTeamModule();
            module.id = in.readString();
            module.tid = in.readString();
            module.userName = in.readString();
            module.name = in.readString();
            module.icon = in.readString();
            module.letter = in.readString();
            module.memberNickname = in.readString();
            module.spaceMemberUserId = in.readString();
            module.spaceMemberName = in.readString();
            // The flag is written as 1 or 0 with writeInt; on reading, any value other than 1
            // gives false.
            module.select = in.readInt() == 1;
            return module;
        }

        @Override
        public IMMemberTeamModule[] newArray(int size) {
            return new IMMemberTeamModule[size];
        }
    };

    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors, since every field is a string or
        // an int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(tid);
        dest.writeString(userName);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(letter);
        dest.writeString(memberNickname);
        dest.writeString(spaceMemberUserId);
        dest.writeString(spaceMemberName);
        // Must stay the last write, matching the last read in createFromParcel.
        dest.writeInt(select ? 1 : 0);
    }
}
