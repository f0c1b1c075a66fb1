package com.vincent.filepicker.activity;

// Stand-in for com.vincent.filepicker.activity.ImagePickActivity (library com.vincent:filepicker,
// which no registry here serves): picks image files and returns them as ImageFile objects under
// the "ResultPickImage" extra.

import android.os.Parcelable;

import com.vincent.filepicker.Constant;
import com.vincent.filepicker.filter.entity.ImageFile;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ImagePickActivity extends BasePickActivity {

    @Override
    Set<String> extensions() {
        return new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp"));
    }

    @Override
    Parcelable toResult(File file) {
        return new ImageFile(file);
    }

    @Override
    String resultKey() {
        return Constant.RESULT_PICK_IMAGE;
    }
}
