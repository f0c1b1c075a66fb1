/*
 * Keeps one context, used both to build the dialog and to start the settings screen from its
 * button.
 */
package services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * LocationListener for the given context; its callbacks keep nothing. showSettingsAlert offers to
 * open the app's settings, where location access can be allowed.
 */
public class GPSTracker implements LocationListener {

    /**
     * Must be able to show a dialog and start an activity, since showSettingsAlert does both with
     * it.
     */
    private final Context context;

    public GPSTracker(Context context) {
        this.context = context;
    }

    public void showSettingsAlert() {
        // A new builder is made on each call, so each call shows a new dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Location");
        alertDialog.setMessage("Location access is off. Do you want to open the settings?");
        // Opens the system details screen for this app, found by a package URI built from the
        // context's package name.
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null)));
            }
        });
        // Cancel only dismisses the dialog; nothing else runs.
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Updates delivered to this listener are dropped, so no location is stored or passed on.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
