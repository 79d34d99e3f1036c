/*
 * Holds one wallpaper's URLs, size, display data and parent Category, and passes it between
 * Android components as a Parcelable. The seven-argument constructor derives resolution and
 * extension. It then rewrites the full-resolution URL according to AppConstants.switchToCloudinary
 * and a SLASH_STATUS preference read through PrefManager.prefs. The Parcel constructor and
 * writeToParcel each move twelve values and must keep the same order.
 */
package com.velneria.walloid.chirag.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.velneria.walloid.chirag.util.PrefManager;

import app.constants.AppConstants;

public class Wallpaper implements Parcelable {

    /**
     * Android rebuilds parcelled Wallpaper objects through this public static field, including the
     * nested parent Category.
     */
    public static final Creator<Wallpaper> CREATOR = new Creator<Wallpaper>() {

        @Override
        public Wallpaper createFromParcel(Parcel source) {
            return new Wallpaper(source);
        }

        @Override
        public Wallpaper[] newArray(int size) {
            return new Wallpaper[size];
        }

    };

    public String photoJson;

    public String fullResolutionUrl, width, height, info;

    //Parent
    public Category parent;
    public Uri thumbnailUri;

    public String thumbnailUrl;
    public String extension;
    //Color
    public int color;
    public String resolution;

    public Wallpaper() {

    }



    /**
     * The last argument becomes thumbnailUrl; info is the wallpaper's name, not a URL.
     */
    public Wallpaper(String photoJson, String fullResolutionUrl, String width, String height, String info, Category parent, String thumbnailUrl) {
        this.photoJson = photoJson;
        this.width = width;
        this.height = height;
        this.info = info;
        this.parent = parent;
        this.thumbnailUrl = thumbnailUrl;
        this.fullResolutionUrl = fullResolutionUrl;
        // For example, width "1080" and height "1920" give "1080x1920", and a null width gives
        // "nullx1920".
        this.resolution = width + "x" + height;
        // The extension is taken before any rewriting and keeps its dot, so ".../a.jpg" gives
        // ".jpg" even if the webp replacement later changes the URL. The URL must be non-null and
        // contain a '.', because otherwise lastIndexOf returns -1 and substring(-1) throws.
        int idx = this.fullResolutionUrl.lastIndexOf('.');
        this.extension = this.fullResolutionUrl.substring(idx);

        // Either insert a "d" segment before the file name or apply the configured replacements
        if (!AppConstants.switchToCloudinary) {
            // With no '/' in the URL, lastSlash is -1 and substring(0, -1) throws.
            int lastSlash = this.fullResolutionUrl.lastIndexOf('/');
            String folderUrl = this.fullResolutionUrl.substring(0, lastSlash);
            String fileName = this.fullResolutionUrl.substring(lastSlash, this.fullResolutionUrl.length());
            // For example, ".../upload/a.jpg" becomes ".../upload/d/a.jpg" when SLASH_STATUS is
            // true. When it is false, it becomes ".../uploadd/a.jpg" because fileName already
            // starts with '/'.
            this.fullResolutionUrl = folderUrl + (PrefManager.prefs.getBoolean("SLASH_STATUS",true) ? "/d" : "d") + fileName;
        } else {
            // replaceAll treats each first argument as a regular expression and replaces every
            // match, not just the first.
            if (AppConstants.replaceTextInFullResolutionUrl) {
                this.fullResolutionUrl = this.fullResolutionUrl.replaceAll(AppConstants.cloudinaryUploadPath,AppConstants.cloudinaryUploadPathAlt);
            }
            if (AppConstants.replaceExtensionInFullResolutionUrl) {
                this.fullResolutionUrl = this.fullResolutionUrl.replaceAll(AppConstants.wallpaperOriginalExtension,AppConstants.imageExtensionWebp);
            }
        }
    }

    @Override
    public String toString() {
        return "Wallpaper{" +
                "fullResolutionUrl='" + fullResolutionUrl + '\'' +
                ", photoJson='" + photoJson + '\'' +
                ", fullResolutionUrl='" + fullResolutionUrl + '\'' +
                ", parent=" + parent +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", info='" + info + '\'' +
                ", thumbnailURI=" + thumbnailUri +
                ", extension='" + extension + '\'' +
                ", color=" + color +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", resolution='" + resolution + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // PARCELLING PART
    public Wallpaper(Parcel in) {
        // The first value is overwritten by the thumbnail URL read further below
        this.thumbnailUrl = in.readString();
        this.photoJson = in.readString();
        this.fullResolutionUrl = in.readString();
        // The nested parent Category is read with its own class loader, and a null written by
        // writeParcelable comes back as null.
        this.parent = (Category) in.readParcelable(Category.class.getClassLoader());
        this.width = in.readString();
        this.height = in.readString();
        this.info = in.readString();
        this.thumbnailUri = in.readParcelable(Uri.class.getClassLoader());
        this.extension = in.readString();
        this.color = in.readInt();
        this.thumbnailUrl = in.readString();
        this.resolution = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes twelve values in the order the Parcel constructor reads them. The leading
        // full-resolution URL fills the slot that the reader first assigns to thumbnailUrl.
        dest.writeString(this.fullResolutionUrl);
        dest.writeString(this.photoJson);
        dest.writeString(this.fullResolutionUrl);
        dest.writeParcelable(this.parent, flags);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.info);
        dest.writeParcelable(this.thumbnailUri, flags);
        dest.writeString(this.extension);
        dest.writeInt(this.color);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.resolution);
    }
}
