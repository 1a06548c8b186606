/*
 * Stand-in: a plain stand-in of the Google Maps classes the app calls. The real map renderer is
 * another app (Google Play services), absent here; this keeps the map's state so the app runs.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** The points, colour and width of a line; every setter returns these options. */
public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<LatLng>();
    int color = 0xff000000;
    float width = 10;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }
}
