/*
 * Stand-in: a plain stand-in of the Google Maps classes the app calls. The real map renderer is
 * another app (Google Play services), absent here; this keeps the map's state so the app runs.
 */
package com.google.android.gms.maps;

/** Which map controls the renderer would draw. */
public final class UiSettings {

    boolean zoomControlsEnabled = true;
    boolean myLocationButtonEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
