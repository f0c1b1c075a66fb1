package com.solbenix.myaeroII.helpers;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.SpinnerAdapter;

/**
 * Holds a screen's spinner, found by id, for the code that fills and selects it.
 */
public class SpinnerHelper {

    private final AppCompatSpinner spinner;

    public SpinnerHelper(View spinner) {
        this.spinner = (AppCompatSpinner) spinner;
    }

    public AppCompatSpinner getSpinner() {
        return spinner;
    }

    public SpinnerAdapter getAdapter() {
        return spinner.getAdapter();
    }

    public Object getSelectedItem() {
        return spinner.getSelectedItem();
    }

    public int getCount() {
        return spinner.getCount();
    }

    public Object getItemAtPosition(int position) {
        return spinner.getItemAtPosition(position);
    }

    /**
     * Selects the item at position without animating to it.
     */
    public void setSelection(int position) {
        spinner.setSelection(position, false);
    }
}
