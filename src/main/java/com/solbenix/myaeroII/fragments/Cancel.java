package com.solbenix.myaeroII.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbenix.myaeroII.R;

/**
 * Cancel button shown over the buying and prealert screens. By default it acts as the back key of
 * the host activity; after setBack(false) it closes the host activity instead.
 */
public class Cancel extends Fragment {

    private boolean back = true;

    public void setBack(boolean back) {
        this.back = back;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cancel, container, false);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null)
                    return;
                if (back)
                    getActivity().onBackPressed();
                else
                    getActivity().finish();
            }
        });
        return view;
    }
}
