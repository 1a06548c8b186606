/*
 * Stand-in: a plain stand-in of the Google Maps classes the app calls. The real map renderer is
 * another app (Google Play services), absent here; this keeps the map's state so the app runs.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, polylines, camera and info window of one map and calls the listeners the app
 * sets. A camera change is reported once, on the main looper, after the moves made so far, as the
 * renderer reports it when the camera settles. The methods under "the renderer's side" are what
 * the user does through the renderer: tap, long press or drag on the map.
 */
public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final SupportMapFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private boolean cameraChangePending;
    private Marker infoWindowMarker;
    private View infoWindowView;

    private OnCameraChangeListener cameraChangeListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and polyline. */
    public final void clear() {
        hideInfoWindow(infoWindowMarker);
        markers.clear();
        polylines.clear();
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        CameraPosition position = update.position;
        if (position == null) {
            position = fit(update);
        }
        // An empty size leaves the camera where it was and reports no change. The real map throws
        // IllegalStateException for a bounds move before layout.
        if (position == null) {
            return;
        }
        camera = position;
        if (!cameraChangePending) {
            cameraChangePending = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cameraChangePending = false;
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(camera);
                    }
                }
            });
        }
    }

    /** The renderer would animate the move; the camera ends where moveCamera puts it. */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The camera that shows the bounds in the given size (or the map view's) less the padding on
     * each side, on the 256-pixel Mercator world; null when that size is empty.
     */
    private CameraPosition fit(CameraUpdate update) {
        int width = update.width;
        int height = update.height;
        View view = fragment.getView();
        if (width == 0 && view != null) {
            width = view.getWidth();
            height = view.getHeight();
        }
        width -= 2 * update.padding;
        height -= 2 * update.padding;
        if (width <= 0 || height <= 0) {
            return null;
        }
        LatLngBounds bounds = update.bounds;
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double scale = Math.min(width * 360 / (256 * lngSpan), height * 2 * Math.PI / (256 * (north - south)));
        float zoom = (float) Math.max(2, Math.min(21, Math.log(scale) / Math.log(2)));
        double centreLat = Math.toDegrees(Math.atan(Math.sinh((north + south) / 2)));
        double centreLng = bounds.southwest.longitude + lngSpan / 2;
        return new CameraPosition(new LatLng(centreLat, centreLng > 180 ? centreLng - 360 : centreLng), zoom);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }

    /** The renderer's own-location layer; nothing here draws it. */
    public final void setMyLocationEnabled(boolean enabled) {
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // ---- the renderer's side ----

    /** The markers on the map, in the order they were added. */
    public final List<Marker> getMarkers() {
        return markers;
    }

    /** The polylines on the map, in the order they were added. */
    public final List<Polyline> getPolylines() {
        return polylines;
    }

    /** The view the info window adapter gave for the open info window, or null. */
    public final View getInfoWindowView() {
        return infoWindowView;
    }

    /** Opens the marker's info window, closing any other; the adapter, if set, gives its view. */
    public final void showInfoWindow(Marker marker) {
        hideInfoWindow(infoWindowMarker);
        infoWindowMarker = marker;
        // With no adapter, or when both adapter methods give null, the view stays null. The real
        // map draws its default window of title and snippet instead.
        if (infoWindowAdapter != null) {
            infoWindowView = infoWindowAdapter.getInfoWindow(marker);
            if (infoWindowView == null) {
                infoWindowView = infoWindowAdapter.getInfoContents(marker);
            }
        }
    }

    public final void hideInfoWindow(Marker marker) {
        if (marker != null && marker == infoWindowMarker) {
            infoWindowMarker = null;
            infoWindowView = null;
        }
    }

    public final boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == infoWindowMarker;
    }

    /** A tap on a marker: the app's listener, else the default of opening its window and centring it. */
    public final void clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
        moveCamera(new CameraUpdate(new CameraPosition(marker.getPosition(), camera.zoom), null, 0, 0, 0));
    }

    /** A tap on the open info window. */
    public final void clickInfoWindow() {
        if (infoWindowMarker != null && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    public final void longClick(LatLng point) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(point);
        }
    }

    /** A long press and drag of a draggable marker to the given point. */
    public final void dragMarker(Marker marker, LatLng to) {
        if (!marker.isDraggable()) {
            return;
        }
        if (markerDragListener != null) {
            markerDragListener.onMarkerDragStart(marker);
        }
        marker.setPosition(to);
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }
}
