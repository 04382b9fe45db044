// Stand-in for the Google Maps SDK class UiSettings (play-services-maps is not available).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        // Only stores the flag; no button is drawn, unlike the SDK, which shows or hides it.
        this.myLocationButtonEnabled = enabled;
    }
}
