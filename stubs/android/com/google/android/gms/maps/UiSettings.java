/*
 * Stand-in: a plain stand-in of the Google Maps classes the app calls. The real map renderer is
 * another app (Google Play services), absent here; this keeps the map's state so the app runs.
 */
package com.google.android.gms.maps;

/** The map controls the renderer would draw; nothing here draws them. */
public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
