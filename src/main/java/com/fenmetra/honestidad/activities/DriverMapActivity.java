/*
 * Shows one order's delivery on a map and lets the user cancel it, driven by callbacks from
 * StepsPresenter. onCreate reads the order from the intent and asks for the map; only once the map
 * is ready does onMapReady mark the address and request the road, so onRoadLoaded finds map set.
 * Cancelling runs from the order sheet through showCancelDialog to presenter.cancelOrder, whose
 * answer arrives in onOrderCancelled or onCancelError. The order read at start is shared by every
 * step and feeds the markers, the request body and the analytics event.
 */
package com.fenmetra.honestidad.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.DriverRoad;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.utils.AnalyticsLogger;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.OrderDetailDialog;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonObject;

import app.network.api.DriverRoadCallback;
import app.presenter.StepsPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The route of an order on its way, opened from the order detail with the order: the driver's
 * road to the delivery address on the map, and the order sheet (OrderDetailDialog), from which the
 * user can chat with the driver or cancel the order.
 */
public class DriverMapActivity extends AppActivity implements DriverRoadCallback, OnMapReadyCallback {
    /**
     * The order passed in the intent; when it is null onCreate finishes before anything else is
     * built, so the other methods can rely on it.
     */
    private OrderResponse order;
    private StepsPresenter presenter;
    private DialogHelper helper;
    private OrderDetailDialog orderDialog;
    /**
     * Set only in onMapReady; the road is requested from there, so drawing does not run before the
     * map exists.
     */
    private GoogleMap map;
    /**
     * The cancel dialog being shown; its buttons dismiss it through this field, which is assigned
     * before the dialog is shown and so before any click.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_map);
        // The order is a Parcelable class of the app, so the extras need the app's class loader to
        // rebuild it.
        getIntent().setExtrasClassLoader(OrderResponse.class.getClassLoader());
        order = getIntent().getParcelableExtra(ExtraKeys.orderTag);
        // Without an order there is nothing to show.
        if (order == null) {
            finish();
            return;
        }
        helper = new DialogHelper(this);
        // The presenter reports back to this activity, which serves both as context and as the
        // road and cancel callback; the saved session token goes with its requests.
        presenter = new StepsPresenter(this, this, getSavedToken(this).getToken());

        findViewById(R.id.back_container).setOnClickListener(view -> finish());
        // The listener reads orderDialog at click time, after onCreate has created it below.
        findViewById(R.id.detail).setOnClickListener(view -> orderDialog.show());
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        // The sheet opens at once over the map; the detail button reopens it.
        orderDialog = new OrderDetailDialog(this, order);
        orderDialog.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        LatLng address = new LatLng(order.getLatitude(), order.getLongitude());
        map.addMarker(new MarkerOptions().position(address).title(order.getAddress()));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(address, 15));
        // Requested only now, so the road is drawn on a map that exists.
        presenter.loadSteps(order.getPid());
    }

    @Override
    public void onRoadLoaded(DriverRoad driverRoad) {
        // The server sends the route as an encoded polyline; an empty string decodes to no points
        // and leaves only the address marker.
        List<LatLng> road = decodePoints(driverRoad.getOverviewPolyline().getPoints());
        if (road.isEmpty()) {
            return;
        }
        map.addPolyline(new PolylineOptions().addAll(road).width(10)
                .color(ContextCompat.getColor(this, R.color.colorPrimary)));
        // The route starts where the driver is, so its first point gets the driver's full name.
        map.addMarker(new MarkerOptions().position(road.get(0))
                .title(order.getDriver().getFirstName() + " " + order.getDriver().getLastName()));
    }

    @Override
    public void onRoadError(int errorCode, String errorMessage) {
        showError(errorCode, errorMessage);
    }

    @Override
    public void onRoadLoadError(int errorCode, String errorMessage) {
        showError(errorCode, errorMessage);
    }

    /**
     * Asks for the reason and cancels the order. OrderDetailDialog calls it from its cancel button;
     * action names what the sheet asks for.
     */
    public void showCancelDialog(String action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_cancel, null);
        builder.setView(layout);
        Button acceptButton = layout.findViewById(R.id.accept_button);
        Button cancelDialogButton = layout.findViewById(R.id.cancel_button);
        // Orders whose first product is not gas get the water colours on both buttons; only the
        // first item of the description decides.
        if (!order.getDescription().get(0).getProduct().getProductType().getType().equals(ExtraKeys.gasType)) {
            acceptButton.setBackgroundResource(R.drawable.bg_waterjug_button);
            cancelDialogButton.setBackgroundResource(R.drawable.bg_rectangle_blue);
            cancelDialogButton.setTextColor(ContextCompat.getColor(this, R.color.main_water_color));
        }
        EditText cancelDescEdit = layout.findViewById(R.id.cancel_desc);
        ((TextView) layout.findViewById(R.id.info)).setText(getString(R.string.info_cancel_order));
        acceptButton.setOnClickListener(view -> {
            // The reason is required, as on the order detail.
            if (TextUtils.isEmpty(cancelDescEdit.getText().toString())) {
                cancelDescEdit.requestFocus();
                cancelDescEdit.setError(getString(R.string.cancellation_reason));
                return;
            }
            // Dismissed before the request, so only the progress dialog stays up while it runs.
            dialog.dismiss();
            helper.showProgress(this, getString(R.string.canceling_order));
            // Request body: the order pid and the typed reason, under the storage key names.
            JsonObject object = new JsonObject();
            object.addProperty(StorageKeys.requestPidKey, order.getPid());
            object.addProperty(StorageKeys.cancelDescKey, cancelDescEdit.getText().toString());
            presenter.cancelOrder(object);
        });
        cancelDialogButton.setOnClickListener(view -> {
            // Backing out returns to the order sheet rather than leaving the user on the bare map.
            dialog.dismiss();
            orderDialog.show();
        });
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the dialog closes only through its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /** The order is cancelled: the screen closes once the user has read it. */
    @Override
    public void onOrderCancelled(Message message) {
        helper.dismissProgress();
        // Logged with the first product's type name, the same item the dialog colours go by.
        AnalyticsLogger.logOrderCancelled(getApplicationContext(), order.getDescription().get(0).getProduct().getProductType().getName());
        helper.showInfoDialogAndFinish("", getString(R.string.order_canceled), this);
    }

    @Override
    public void onCancelError(int errorCode, String errorMessage) {
        helper.dismissProgress();
        showError(errorCode, errorMessage);
    }

    /**
     * Ratings are not sent from this screen, so both rating callbacks do nothing.
     */
    @Override
    public void onRatingSent(Message message) {
    }

    @Override
    public void onRatingError(int errorCode, String errorMessage) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are null when onCreate finished early for a missing order; dismissing here keeps
        // open dialogs from outliving the window.
        if (orderDialog != null) {
            orderDialog.dismiss();
        }
        if (helper != null) {
            helper.dismissProgress();
        }
    }

    private void showError(int errorCode, String errorMessage) {
        // An unauthorized answer ends the session, a missing network shows the app's own text, and
        // anything else shows the server's message.
        if (errorCode == ResponseCodes.unauthorizedCode) {
            helper.logout(this);
        } else {
            Toast.makeText(this, errorCode == ResponseCodes.NO_NETWORK ? getString(R.string.server_nerwork) : errorMessage,
                    Toast.LENGTH_LONG).show();
        }
    }

    /** The points of a route in the encoded polyline format: scaled deltas in 5-bit chunks. */
    private static List<LatLng> decodePoints(String encoded) {
        // Each point holds two signed numbers, latitude then longitude, each a delta from the
        // previous point in units of 1e-5 degrees; lat and lng keep the running sums.
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        long lat = 0;
        long lng = 0;
        // Each point reads two complete numbers, so the string has to end right after a point.
        while (index < encoded.length()) {
            long[] deltas = new long[2];
            for (int i = 0; i < 2; i++) {
                long value = 0;
                int shift = 0;
                int chunk;
                do {
                    // Each character minus 63 gives six bits: the low five are data, least
                    // significant group first, and 0x20 means another chunk follows. For chunks 33
                    // then 1: 33 & 0x1f = 1 at shift 0, 33 has 0x20 so the loop goes on, 1 << 5 =
                    // 32 makes value 33, and 1 lacks 0x20 so it stops.
                    chunk = encoded.charAt(index++) - 63;
                    value |= (long) (chunk & 0x1f) << shift;
                    shift += 5;
                } while (chunk >= 0x20);
                // The lowest bit is the sign: an even value gives value >> 1, an odd one the
                // complement of that. So 33 gives ~16 = -17 and 34 gives 17.
                deltas[i] = (value & 1) != 0 ? ~(value >> 1) : value >> 1;
            }
            lat += deltas[0];
            lng += deltas[1];
            // The sums are scaled back to degrees: a running latitude of 1950000 becomes 19.5.
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }
}
