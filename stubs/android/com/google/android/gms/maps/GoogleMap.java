package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' map object, whose renderer lives in the Play services app and can't
 * be had here. It keeps what the code sets and draws (the camera, the markers and the lines),
 * tells the camera listeners on the main thread when the camera moves, and has SupportMapFragment
 * draw it again. A run or test moves the camera as a user's drag would with dragCameraTo, and
 * reads what the code drew with getMarkers and getPolylines.
 */
public class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    /** Set by the fragment: draws the map again. */
    Runnable onChange = () -> { };

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in draws no location dot. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        move(update.applyTo(cameraPosition), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        onChange.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options.getPoints(), options.getColor(), options.getWidth());
        polylines.add(polyline);
        onChange.run();
        return polyline;
    }

    /** For the host: the user drags the map until its centre is at target. */
    public void dragCameraTo(LatLng target) {
        move(new CameraPosition(target, cameraPosition.zoom), OnCameraMoveStartedListener.REASON_GESTURE);
    }

    /** For the host: the markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** For the host: the lines on the map, oldest first. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    private void move(CameraPosition position, int reason) {
        // Zoom is kept as given, while Google Maps clamps it to the map's minimum and maximum.
        cameraPosition = position;
        onChange.run();
        mainThread.post(() -> {
            if (cameraMoveStartedListener != null) {
                cameraMoveStartedListener.onCameraMoveStarted(reason);
            }
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }
}
