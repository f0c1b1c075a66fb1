/*
 * Inflates a static product-specification layout and wires no behaviour to it.
 */
package com.solbenix.myaeroII.fragments.eBayBuyingFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbenix.myaeroII.R;

public class SelectProductEspecs extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_product_especs, container, false);

        return view;
    }
}
