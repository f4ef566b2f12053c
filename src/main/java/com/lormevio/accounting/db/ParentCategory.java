/*
 * A parent category record that can travel between Android components as a Parcelable. Its five
 * fields are fixed at construction and written to a Parcel in a set order, and CREATOR rebuilds
 * the record through the Parcel constructor, which reads them back in that same order.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parent category ("大类") grouping bill types of one type (1 expense, 2 income) in a user's book.
 */
public class ParentCategory implements Parcelable {
    private final String id;
    private final String name;
    private final int type;
    private final String userId;
    private final String booksId;

    public ParentCategory(String id, String name, int type, String userId, String booksId) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.userId = userId;
        this.booksId = booksId;
    }

    /**
     * Reads in the order writeToParcel writes: id, name, type, userId, booksId. The int sits
     * third, so moving a write without the matching read shifts every later field.
     */
    protected ParentCategory(Parcel in) {
        this(in.readString(), in.readString(), in.readInt(), in.readString(), in.readString());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(userId);
        dest.writeString(booksId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<ParentCategory> CREATOR = new Creator<ParentCategory>() {
        @Override
        public ParentCategory createFromParcel(Parcel in) {
            return new ParentCategory(in);
        }

        @Override
        public ParentCategory[] newArray(int size) {
            return new ParentCategory[size];
        }
    };
}
