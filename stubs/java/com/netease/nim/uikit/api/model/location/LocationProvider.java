// Stand-in for the NIM UIKit (com.netease.nim.uikit.api.model.location.LocationProvider): the app's
// source of locations for location messages.
package com.netease.nim.uikit.api.model.location;

import android.content.Context;

public interface LocationProvider {

    interface Callback {
        void onSuccess(double longitude, double latitude, String address);
    }

    /** Asks the app for the current location; the answer comes back through callback. */
    void requestLocation(Context context, Callback callback);

    /** Shows a location on a map. */
    void openMap(Context context, double longitude, double latitude, String address);
}
