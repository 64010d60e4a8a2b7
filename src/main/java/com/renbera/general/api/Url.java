/*
 * Parcelable pair of a link and its title. Gson fills it from the configuration, or it is read
 * back from a Parcel.
 */
package com.renbera.general.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A link of the configuration: the link itself (a URL or a JSON string holding one) and its title.
 */
public class Url implements Parcelable {
    private String urlLink;
    private String urlTitle;

    /**
     * Needed by Gson and by code that fills the fields through setters.
     */
    public Url() {
    }

    protected Url(Parcel in) {
        // Must read in the order writeToParcel writes: link, then title. Swapping either side
        // swaps the two values.
        urlLink = in.readString();
        urlTitle = in.readString();
    }

    public String getUrlLink() {
        return urlLink;
    }

    public void setUrlLink(String urlLink) {
        this.urlLink = urlLink;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a missing link or title survives the round trip as null.
        dest.writeString(urlLink);
        dest.writeString(urlTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Url> CREATOR = new Creator<Url>() {
        @Override
        public Url createFromParcel(Parcel in) {
            return new Url(in);
        }

        @Override
        public Url[] newArray(int size) {
            return new Url[size];
        }
    };
}
