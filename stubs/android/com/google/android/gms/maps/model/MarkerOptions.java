/*
 * Stand-in: a plain stand-in of the Google Maps classes the app calls. The real map renderer is
 * another app (Google Play services), absent here; this keeps the map's state so the app runs.
 */
package com.google.android.gms.maps.model;

/** What a marker starts with; every setter returns these options. */
public final class MarkerOptions {

    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /** Markers are drawn by the renderer only; visibility and anchor change nothing here. */
    public MarkerOptions visible(boolean visible) {
        // The real MarkerOptions keeps these values and returns them from isVisible and
        // getAnchorU/V; this stub drops them.
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
