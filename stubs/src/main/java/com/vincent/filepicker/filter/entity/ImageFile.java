package com.vincent.filepicker.filter.entity;

// Stand-in for com.vincent.filepicker.filter.entity.ImageFile (library com.vincent:filepicker, which no
// registry here serves): a picked file as handed back by the picker.

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class ImageFile implements Parcelable {

    private final String path;
    private final String name;

    public ImageFile(File file) {
        path = file.getPath();
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        name = dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    private ImageFile(Parcel in) {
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

    public static final Creator<ImageFile> CREATOR = new Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel in) {
            return new ImageFile(in);
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}
