/*
 * Stand-in: a plain stand-in of the Google Maps classes the app calls. The real map renderer is
 * another app (Google Play services), absent here; this keeps the map's state so the app runs.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/** A line on a map, made by GoogleMap.addPolyline. */
public final class Polyline {

    private final GoogleMap map;
    private final List<LatLng> points;
    private final int color;

    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<LatLng>(options.points);
        color = options.color;
    }

    public void remove() {
        map.getPolylines().remove(this);
    }

    public List<LatLng> getPoints() {
        // Returns the stored list itself, so changes to it change this line. The real getPoints
        // returns a copy.
        return points;
    }

    public int getColor() {
        return color;
    }
}
