/*
 * Stand-in: a plain stand-in of the Google Maps classes the app calls. The real map renderer is
 * another app (Google Play services), absent here; this keeps the map's state so the app runs.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** The points and colour of a line; every setter returns these options. */
public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<LatLng>();
    int color = 0xff000000;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** Lines are drawn by the renderer only; the width changes nothing here. */
    public PolylineOptions width(float width) {
        // The real PolylineOptions keeps the width, which getWidth returns, and it defaults to 10.
        return this;
    }
}
