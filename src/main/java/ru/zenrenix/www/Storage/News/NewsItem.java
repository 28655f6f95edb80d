/*
 * Holds one news entry (ids, header and body text, change time in seconds, new and important
 * flags) and lets Android pass it between components as a Parcelable, writing and reading the
 * fields in one fixed order.
 */
package ru.zenrenix.www.Storage.News;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsItem implements Parcelable {
    public int id;
    public int version;
    public String header;
    public String body;
    public int changeTimeSec;
    public boolean isNew;
    public boolean isImportant;

    /**
     * A fresh item starts with id and version -1, empty texts, change time 0, marked new and not
     * important.
     */
    public NewsItem() {
        this.id = -1;
        this.version = -1;

        this.isNew = true;
        this.header = "";
        this.body = "";
        this.changeTimeSec = 0;
        this.isImportant = false;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field.
     */
    private NewsItem(Parcel in) {
        id = in.readInt();
        version = in.readInt();
        this.header = in.readString();
        this.body = in.readString();
        this.changeTimeSec = in.readInt();
        // Booleans travel as one byte each: 1 reads back as true, any other value as false.
        this.isNew = in.readByte() == 1;
        this.isImportant = in.readByte() == 1;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(version);
        dest.writeString(this.header);
        dest.writeString(this.body);
        dest.writeInt(this.changeTimeSec);
        dest.writeByte((byte) (this.isNew ? 1 : 0));
        dest.writeByte((byte) (this.isImportant ? 1 : 0));
    }

    /**
     * The Parcelable framework uses this static CREATOR to rebuild items and arrays of items from
     * a Parcel.
     */
    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }

    };
}
