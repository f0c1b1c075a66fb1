package com.vincent.filepicker.activity;

// Part of the stand-in for com.vincent:filepicker, which no registry here serves: the screen
// shared by ImagePickActivity and NormalFilePickActivity. It lists the files under external
// storage and the app's files directory whose extension the subclass accepts, lets the user
// check up to the "MaxNumber" extra of them, and hands them back under the subclass's result key.

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.vincent.filepicker.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

abstract class BasePickActivity extends Activity {

    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private Button doneButton;
    private int maxNumber;

    /** Lower-case extensions, without the dot, of the files to list. */
    abstract Set<String> extensions();

    abstract Parcelable toResult(File file);

    abstract String resultKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxNumber = getIntent().getIntExtra(Constant.MAX_NUMBER, Integer.MAX_VALUE);
        Set<String> accepted = extensions();
        collect(Environment.getExternalStorageDirectory(), accepted);
        collect(getFilesDir(), accepted);
        Collections.sort(files);

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, files));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getCheckedItemCount() > maxNumber) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "At most " + maxNumber + " files", Toast.LENGTH_SHORT).show();
            }
            updateDoneButton();
        });

        doneButton = new Button(this);
        doneButton.setOnClickListener(v -> {
            ArrayList<Parcelable> picked = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < files.size(); i++) {
                if (checked.get(i)) {
                    picked.add(toResult(files.get(i)));
                }
            }
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(resultKey(), picked));
            finish();
        });
        updateDoneButton();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void updateDoneButton() {
        doneButton.setText("Done (" + listView.getCheckedItemCount() + ")");
    }

    /**
     * Walks the two directories itself, skipping any name that starts with a dot and taking the
     * text after the last dot as the extension, while the library's pickers find their files
     * through Android's MediaStore.
     */
    private void collect(File dir, Set<String> accepted) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, accepted);
            } else if (accepted.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))) {
                files.add(child);
            }
        }
    }
}
