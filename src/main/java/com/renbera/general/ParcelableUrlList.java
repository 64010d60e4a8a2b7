/*
 * Wraps a list of Url so it can travel as an Intent extra; ModuleLauncher sends one to the
 * responsive web screen. The list is written with writeTypedList and read back in the same order
 * by createTypedArrayList through Url.CREATOR.
 */
package com.renbera.general;

import android.os.Parcel;
import android.os.Parcelable;

import com.renbera.general.api.Url;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of links that can travel in an Intent or Bundle.
 */
public class ParcelableUrlList implements Parcelable {
    private final List<Url> urlList;

    public ParcelableUrlList(List<Url> urlList) {
        this.urlList = urlList;
    }

    protected ParcelableUrlList(Parcel in) {
        urlList = in.createTypedArrayList(Url.CREATOR);
    }

    public List<Url> getUrlList() {
        return urlList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as empty, so it comes back as an empty list, not null.
        dest.writeTypedList(urlList == null ? new ArrayList<Url>() : urlList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParcelableUrlList> CREATOR = new Creator<ParcelableUrlList>() {
        @Override
        public ParcelableUrlList createFromParcel(Parcel in) {
            return new ParcelableUrlList(in);
        }

        @Override
        public ParcelableUrlList[] newArray(int size) {
            return new ParcelableUrlList[size];
        }
    };
}
