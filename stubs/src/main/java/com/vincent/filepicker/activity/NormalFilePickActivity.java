package com.vincent.filepicker.activity;

// Stand-in for com.vincent.filepicker.activity.NormalFilePickActivity (library
// com.vincent:filepicker, which no registry here serves): picks files whose extension, in any
// case, is among the "Suffix" extra and returns them as NormalFile objects under the
// "ResultPickFILE" extra.

import android.os.Parcelable;

import com.vincent.filepicker.Constant;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class NormalFilePickActivity extends BasePickActivity {

    @Override
    Set<String> extensions() {
        Set<String> accepted = new HashSet<>();
        String[] suffixes = getIntent().getStringArrayExtra(Constant.SUFFIX);
        if (suffixes != null) {
            for (String suffix : suffixes) {
                accepted.add(suffix.toLowerCase(Locale.ROOT));
            }
        }
        return accepted;
    }

    @Override
    Parcelable toResult(File file) {
        return new NormalFile(file);
    }

    @Override
    String resultKey() {
        return Constant.RESULT_PICK_FILE;
    }
}
