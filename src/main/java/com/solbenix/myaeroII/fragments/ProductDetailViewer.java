/*
 * Inflates the product detail layout and returns it, with no data binding and no listeners.
 */
package com.solbenix.myaeroII.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbenix.myaeroII.R;

public class ProductDetailViewer extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewInflated = inflater.inflate(R.layout.fragment_product_detail_viewer, container, false);

        return viewInflated;
    }

}
