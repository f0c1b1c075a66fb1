package com.vincent.filepicker.filter.entity;

// Stand-in for the common part of the picked files of com.vincent:filepicker, which no registry
// here serves: a picked file's path and name, carried in an Intent as a Parcelable.

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public abstract class BaseFile implements Parcelable {

    private final String path;
    private final String name;

    protected BaseFile(File file) {
        path = file.getPath();
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        name = dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    protected BaseFile(Parcel in) {
        path = in.readString();
        name = in.readString();
    }

    public String getPath() {
        return path;
    }

    /**
     * The file name without its extension; callers append the extension themselves.
     */
    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
    }
}
