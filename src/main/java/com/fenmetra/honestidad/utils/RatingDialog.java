package com.fenmetra.honestidad.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.activities.MyOrdersActivity;
import com.fenmetra.honestidad.activities.OrderDetailActivity;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.google.gson.JsonObject;

import app.orders.MyOrdersFragment;

/**
 * Rates the driver of a delivered order: one to five stars and a note. Sending hands the rating
 * to the screen that opened the dialog, which puts it to the server.
 */
public class RatingDialog extends Dialog {
    /**
     * Stars in order; index i is filled for a rating above i, so rating 3 fills flame_1 to
     * flame_3.
     */
    private static final int[] FLAMES = {R.id.flame_1, R.id.flame_2, R.id.flame_3, R.id.flame_4, R.id.flame_5};

    /**
     * Exactly one of orderDetail and ordersList is non-null, set by the constructor used; the send
     * button relies on that to pick where the rating goes.
     */
    private final OrderDetailActivity orderDetail;
    private final MyOrdersFragment ordersList;
    private final OrderResponse order;
    private int driverRating = 0;

    public RatingDialog(OrderDetailActivity orderDetail, OrderResponse order) {
        super(orderDetail);
        this.orderDetail = orderDetail;
        this.ordersList = null;
        this.order = order;
    }

    /** From a tab of my orders: the stars go to the tab's driverRating before it sends. */
    public RatingDialog(MyOrdersActivity activity, MyOrdersFragment ordersList, OrderResponse order) {
        super(activity);
        this.orderDetail = null;
        this.ordersList = ordersList;
        this.order = order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.driverName)).setText(order.getDriver().getFirstName() + " " + order.getDriver().getLastName());
        for (int index = 0; index < FLAMES.length; index++) {
            // A final copy per star, so each listener keeps its own value, 1 to 5.
            final int rating = index + 1;
            findViewById(FLAMES[index]).setOnClickListener(view -> showRating(rating));
        }
        findViewById(R.id.cancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.send).setOnClickListener(view -> {
            // Nothing is sent until at least one star is chosen.
            if (driverRating == 0) {
                return;
            }
            JsonObject rating = new JsonObject();
            rating.addProperty(StorageKeys.requestPidKey, order.getPid());
            rating.addProperty("driverRating", driverRating);
            rating.addProperty("driverNote", ((EditText) findViewById(R.id.commentary)).getText().toString());
            dismiss();
            if (ordersList != null) {
                // Set before sendRating, so the tab holds the stars when it sends.
                ordersList.driverRating = driverRating;
                ordersList.sendRating(rating);
            } else {
                orderDetail.sendRating(rating);
            }
        });
        // Every new dialog starts at zero stars, so send does nothing until a star is tapped.
        showRating(0);
    }

    /** Fills the first stars, as many as the rating. */
    private void showRating(int rating) {
        driverRating = rating;
        for (int index = 0; index < FLAMES.length; index++) {
            ((ImageView) findViewById(FLAMES[index])).setImageResource(index < rating ? R.drawable.ic_star_fill : R.drawable.ic_empty_star);
        }
    }
}
