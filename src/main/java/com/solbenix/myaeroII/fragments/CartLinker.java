/*
 * Inflates the cart button layout and makes its root view open CartView when tapped.
 */
package com.solbenix.myaeroII.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.CartView;

/**
 * Cart button that opens CartView. BaseActivity binds the cart counter badge to its view.
 */
public class CartLinker extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart_linker, container, false);
        // The listener is on the root view, so a tap anywhere inside it that no child consumes
        // opens the cart.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CartView.class));
            }
        });
        return view;
    }
}
