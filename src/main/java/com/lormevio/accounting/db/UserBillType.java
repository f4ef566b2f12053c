/*
 * A bill category that can be passed between screens as a Parcelable. Every field but name is
 * fixed, and setName lets an edit screen change the name on the same object before saving it.
 * writeToParcel and the Parcel constructor carry all eight fields in one matching order.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bill category of a user's book. type: 1 expense, 2 income; icon is a drawable name, color "#RRGGBB".
 * billId is null until the type is first saved.
 */
public class UserBillType implements Parcelable {
    private final String billId;
    private String name;
    private final String icon;
    private final String color;
    private final int type;
    private final String userId;
    private final String booksId;
    /**
     * The id of the ParentCategory this type sits under; it is null for types added without a
     * parent.
     */
    private final String parentId;

    public UserBillType(String billId, String name, String icon, String color, int type,
                        String userId, String booksId, String parentId) {
        this.billId = billId;
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.type = type;
        this.userId = userId;
        this.booksId = booksId;
        this.parentId = parentId;
    }

    /**
     * Reads billId, name, icon, color, type, userId, booksId, parentId in that order. The single
     * int is fifth, and a null billId or parentId comes back as null.
     */
    protected UserBillType(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(),
                in.readString(), in.readString(), in.readString());
    }

    public String getBillId() {
        return billId;
    }

    public String getName() {
        return name;
    }

    /**
     * AddUserBillTypeActivity renames an existing type this way, so the type keeps its billId.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getBooksId() {
        return booksId;
    }

    public String getParentId() {
        return parentId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(billId);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(color);
        dest.writeInt(type);
        dest.writeString(userId);
        dest.writeString(booksId);
        dest.writeString(parentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserBillType> CREATOR = new Creator<UserBillType>() {
        @Override
        public UserBillType createFromParcel(Parcel in) {
            return new UserBillType(in);
        }

        @Override
        public UserBillType[] newArray(int size) {
            return new UserBillType[size];
        }
    };
}
