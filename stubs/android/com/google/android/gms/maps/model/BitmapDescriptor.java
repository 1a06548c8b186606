/*
 * Stand-in: a plain stand-in of the Google Maps classes the app calls. The real map renderer is
 * another app (Google Play services), absent here; this keeps the map's state so the app runs.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image: a drawable resource, a bitmap, or the default pin (in any hue). */
public final class BitmapDescriptor {

    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
