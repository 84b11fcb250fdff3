package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

/**
 * Stand-in for Google Maps' map fragment, whose renderer lives in the Play services app. It hands
 * the code one GoogleMap (on the main thread, as the real one does once loaded) and draws it
 * plainly: a blank ground with the lines and markers placed around the camera's centre.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** For the host: the map this fragment hands out. */
    public GoogleMap getStandInMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext());
        map.onChange = view::invalidate;
        return view;
    }

    private class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(232, 236, 226));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setStyle(Paint.Style.STROKE);
            for (Polyline line : map.getPolylines()) {
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getWidth());
                List<LatLng> points = line.getPoints();
                for (int i = 1; i < points.size(); i++) {
                    float[] from = place(points.get(i - 1));
                    float[] to = place(points.get(i));
                    canvas.drawLine(from[0], from[1], to[0], to[1], paint);
                }
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(211, 47, 47));
            for (Marker marker : map.getMarkers()) {
                float[] at = place(marker.getPosition());
                canvas.drawCircle(at[0], at[1], 14, paint);
            }
        }

        /** Screen position of a point: 256 pixels span the world's 360 degrees at zoom 0. */
        private float[] place(LatLng point) {
            LatLng centre = map.getCameraPosition().target;
            double pixelsPerDegree = 256 * Math.pow(2, map.getCameraPosition().zoom) / 360;
            // Latitude is scaled linearly here, not by the Mercator projection Google Maps draws,
            // so points far north or south sit nearer the centre.
            return new float[] {
                (float) (getWidth() / 2.0 + (point.longitude - centre.longitude) * pixelsPerDegree),
                (float) (getHeight() / 2.0 - (point.latitude - centre.latitude) * pixelsPerDegree)
            };
        }
    }
}
