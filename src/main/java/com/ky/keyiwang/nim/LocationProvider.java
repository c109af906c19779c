/*
 * Implements the chat kit's location interface using only the platform: requestLocation reports
 * the freshest cached fix from the enabled providers, and openMap hands a geo URI to whichever app
 * handles it.
 */
package com.ky.keyiwang.nim;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

/**
 * Locations for the chat's location messages: the device's last known position, and a map
 * application to show one.
 */
public class LocationProvider implements com.netease.nim.uikit.api.model.location.LocationProvider {

    @Override
    public void requestLocation(Context context, Callback callback) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Takes the newest last-known fix across the enabled providers without asking for a
            // new one; a missing location permission ends the search with no fix.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        // The callback runs only when a fix was found, with an empty address; otherwise it is not
        // called.
        if (best != null) {
            callback.onSuccess(best.getLongitude(), best.getLatitude(), "");
        }
    }

    @Override
    public void openMap(Context context, double longitude, double latitude, String address) {
        // The geo URI puts latitude first, so longitude 121.5 and latitude 31.2 become
        // geo:31.2,121.5?q= followed by the encoded address.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(address)));
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starts nothing when no app can handle the URI, which avoids ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
