/*
 * Stand-in: a plain stand-in of the Google Maps classes the app calls. The real map renderer is
 * another app (Google Play services), absent here; this keeps the map's state so the app runs.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move: either to a position, or to fit bounds in a width and height (0 means the map's
 * own size) less the padding.
 */
public final class CameraUpdate {

    final CameraPosition position;
    final LatLngBounds bounds;
    final int width;
    final int height;
    final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int width, int height, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
