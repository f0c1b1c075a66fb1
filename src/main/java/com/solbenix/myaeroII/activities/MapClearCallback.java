/*
 * Clears all markers, polylines and other overlays from a GoogleMap once getMapAsync delivers it;
 * the constructor only stores the given click listener.
 */
package com.solbenix.myaeroII.activities;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

class MapClearCallback implements OnMapReadyCallback {
    final View.OnClickListener parentListener;

    MapClearCallback(View.OnClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.clear();
    }
}
