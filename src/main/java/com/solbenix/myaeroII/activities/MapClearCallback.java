package com.solbenix.myaeroII.activities;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

class MapClearCallback implements OnMapReadyCallback {
    final EditDeliveryPreferences$4 parentListener;

    MapClearCallback(EditDeliveryPreferences$4 parentListener) {
        this.parentListener = parentListener;
    }

    /**
     * Once the map is ready, this removes every marker, shape and overlay drawn on it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.clear();
    }
}
