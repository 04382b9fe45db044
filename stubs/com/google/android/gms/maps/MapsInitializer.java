// Stand-in for the Google Maps SDK class MapsInitializer (play-services-maps is not available).
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    // The stand-in needs no Google Play services, so the maps are always available.
    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
