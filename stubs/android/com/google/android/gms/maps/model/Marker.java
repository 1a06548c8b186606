/*
 * Stand-in: a plain stand-in of the Google Maps classes the app calls. The real map renderer is
 * another app (Google Play services), absent here; this keeps the map's state so the app runs.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;

/** A marker on a map, made by GoogleMap.addMarker. */
public final class Marker {

    private final GoogleMap map;
    private LatLng position;
    private String title;
    private String snippet;
    private final boolean draggable;
    private final BitmapDescriptor icon;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        draggable = options.draggable;
        icon = options.icon;
    }

    public void remove() {
        map.hideInfoWindow(this);
        map.getMarkers().remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    // ---- the renderer's side ----

    /** The drawable resource the marker shows, or 0 (a bitmap or the default pin). */
    public int getIconResourceId() {
        return icon == null ? 0 : icon.resourceId;
    }

    /** The bitmap the marker shows, or null. */
    public Bitmap getIconBitmap() {
        return icon == null ? null : icon.bitmap;
    }
}
