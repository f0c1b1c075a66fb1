package com.solbenix.myaeroII.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbenix.myaeroII.R;

/**
 * Progress panel shown while a product's price is being worked out.
 */
public class LoadingScreen extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loading_view, container, false);
    }
}
