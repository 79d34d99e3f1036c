/*
 * Carries one wallpaper category's metadata as public fields and passes it between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the same twelve
 * fields in the same order, with the nullable hdTag packed into one byte.
 */
package com.velneria.walloid.chirag.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {

    /**
     * Android rebuilds parcelled Category objects through this public static field.
     * createFromParcel hands the Parcel to the Parcel constructor, and newArray returns an array
     * of the given size whose entries are all null.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {

        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }

    };

    public String categoryId;
    public String title;
    public String oem;
    public String brand;
    public String type;
    public String device;
    public String icon;
    public String badge;
    public String info;
    /**
     * Boxed so it can hold null as well as true and false, and the parcel code keeps all three
     * states.
     */
    public Boolean hdTag;
    public int noOfWalls;
    public int lastLimit;

    public Category() {
    }

    /**
     * The stored value is passed through AlbumNames.brand on every read, and not when it is set.
     */
    public String getOem() {
        return AlbumNames.brand(oem);
    }

    /**
     * Unlike oem, brand is passed through AlbumNames.brand when it is stored.
     */
    public void setBrand(String brand) {
        this.brand = AlbumNames.brand(brand);
    }

    public int getNoOfWalls() {
        return noOfWalls;
    }

    public void setNoOfWalls(int noOfWalls) {
        this.noOfWalls = noOfWalls;
    }

    public int getLastLimit() {
        return lastLimit;
    }

    public void setLastLimit(int lastLimit) {
        this.lastLimit = lastLimit;
    }

    @Override
    public String toString() {
        return "Category{" +
                "id='" + categoryId + '\'' +
                ", title='" + title + '\'' +
                ", oem='" + oem + '\'' +
                ", brand='" + brand + '\'' +
                ", type='" + type + '\'' +
                ", device='" + device + '\'' +
                ", icon='" + icon + '\'' +
                ", badge=" + badge +
                ", info='" + info + '\'' +
                ", hdTag=" + hdTag +
                ", noOfWalls=" + noOfWalls +
                ", lastLimit=" + lastLimit +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Parcelling Part
    public Category(Parcel in) {
        // Reads in exactly the order writeToParcel writes, so a change to one side without the
        // other shifts every later value into the wrong field. Values are assigned directly, so
        // setBrand does not run again on restore.
        this.categoryId = in.readString();
        this.title = in.readString();
        this.oem = in.readString();
        this.brand = in.readString();
        this.type = in.readString();
        this.device = in.readString();
        this.icon = in.readString();
        this.badge = in.readString();
        this.info = in.readString();
        byte tmpHdTag = in.readByte();
        // Byte 0 restores null, 1 restores true, and any other byte restores false, such as the 2
        // that writeToParcel writes for false.
        this.hdTag = tmpHdTag == 0 ? null : tmpHdTag == 1;
        this.noOfWalls = in.readInt();
        this.lastLimit = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeString(this.title);
        dest.writeString(this.oem);
        dest.writeString(this.brand);
        dest.writeString(this.type);
        dest.writeString(this.device);
        dest.writeString(this.icon);
        dest.writeString(this.badge);
        dest.writeString(this.info);
        dest.writeByte((byte) (hdTag == null ? 0 : hdTag ? 1 : 2));
        dest.writeInt(this.noOfWalls);
        dest.writeInt(this.lastLimit);
    }
}
