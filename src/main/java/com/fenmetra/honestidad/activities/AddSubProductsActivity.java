/*
 * Collects sub-product quantities for a water jug order, shows the running total and places the
 * order through CheckoutPresenter. The order, service name, jug total, extra cost and sub-product
 * list all arrive as intent extras in onCreate. Quantity picks write into the Product objects of
 * that list, which updateTotal sums and the order button turns into order lines. When the session
 * has no updated profile and a phone was given, the order goes only after updateProfile succeeds,
 * in onProfileUpdated; each other outcome ends in a callback that dismisses the progress dialog.
 */
package com.fenmetra.honestidad.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.AddCardResponse;
import com.fenmetra.honestidad.dataobject.Brand;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.NewOrder;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.PaymentMethod;
import com.fenmetra.honestidad.dataobject.Phone;
import com.fenmetra.honestidad.dataobject.Product;
import com.fenmetra.honestidad.dataobject.RequestedTanksP;
import com.fenmetra.honestidad.dataobject.ServiceType;
import com.fenmetra.honestidad.dataobject.TankType;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.adapter.SubProductAdapter;
import app.adapter.SubProductQuantityAdapter;
import app.network.api.CheckoutCallback;
import app.presenter.CheckoutPresenter;

/**
 * The last step of a water jug order whose brand sells sub-products: the customer picks how many
 * of each (none by default), sees the total with the jugs of the booking screen, and places the
 * order, saving the phone first when the profile lacks it, as the booking screen does.
 */
public class AddSubProductsActivity extends AppActivity implements CheckoutCallback {
    /**
     * These are the choices offered in the quantity dialog, parsed back to int on pick; picking 0
     * leaves the sub-product out of the order.
     */
    private static final String[] QUANTITIES = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    private ArrayList<Product> subProducts;
    private SubProductAdapter subProductAdapter;
    private NewOrder newOrder;
    private String serviceName;
    /**
     * Price of the jugs chosen on the booking screen, 0 when the extra is absent; it is the base
     * of every total.
     */
    private double jugsTotal;
    private double extraCostTotal;
    private TextView totalText;
    private DialogHelper uiHelper;
    private CheckoutPresenter orderPresenter;
    /**
     * Phones sent in the profile update, kept so onProfileUpdated can store the same list in the
     * session.
     */
    private List<Phone> phones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sub_products);
        uiHelper = new DialogHelper(this);
        orderPresenter = new CheckoutPresenter(this, this, getSavedToken(this).getToken());
        serviceName = getIntent().getStringExtra(ExtraKeys.serviceTypeKey);
        newOrder = getIntent().getParcelableExtra(ExtraKeys.orderTag);
        // Missing extras default to 0, so the total then counts only the sub-products.
        jugsTotal = getIntent().getDoubleExtra(ExtraKeys.initialRequestedProductsKey, 0);
        extraCostTotal = getIntent().getDoubleExtra("water_payment_extra_cost", 0);
        subProducts = getIntent().getParcelableArrayListExtra(ExtraKeys.subProductsKey);

        totalText = findViewById(R.id.total);
        RecyclerView recycler = findViewById(R.id.recycler_view_sub_product);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // showQuantityDialog is handed to the adapter as its pick callback and takes a row
        // position.
        subProductAdapter = new SubProductAdapter(subProducts, this, this::showQuantityDialog);
        recycler.setAdapter(subProductAdapter);
        // Run once before any pick, so the screen opens showing the jugs plus the extra cost.
        updateTotal();
        setClickListeners();
    }

    @Override
    public void setClickListeners() {
        findViewById(R.id.back_container).setOnClickListener(v -> onBackPressed());

        findViewById(R.id.payment_details).setOnClickListener(v -> {
            Intent intent = new Intent(this, WaterJugPaymentDetailActivity.class);
            // Copies every extra of this screen, then replaces the sub-product list with this one,
            // whose Product objects carry the picked quantities and amounts.
            intent.putExtras(getIntent());
            intent.putParcelableArrayListExtra(ExtraKeys.subProductsKey, subProducts);
            startActivity(intent);
        });

        findViewById(R.id.btn_order).setOnClickListener(v -> {
            // Starts from a copy of the booked products and adds one line per sub-product picked
            // above zero. For example, two of one sub-product adds a line with its pid and
            // quantity 2, while a null or 0 quantity adds none.
            List<RequestedTanksP> requested = new ArrayList<>(newOrder.getRequestedProducts());
            for (Product product : subProducts) {
                if (product.getQuantity() != null && product.getQuantity() > 0) {
                    RequestedTanksP line = new RequestedTanksP();
                    line.setPid(product.getPid());
                    line.setQuantity(product.getQuantity());
                    requested.add(line);
                }
            }
            newOrder.setRequestedProducts(requested);
            // The progress dialog opens before either request and stays open across the profile
            // update, since onProfileUpdated does not dismiss it.
            uiHelper.showProgress(this, getString(R.string.sending_request));
            Token token = getSavedToken(this);
            String phone = getIntent().getStringExtra(ExtraKeys.phoneKey);
            // The order goes at once when the profile is marked updated or no phone came from the
            // booking screen; otherwise the phone and address are saved first.
            if ((token.getProfileUpdated() != null && token.getProfileUpdated()) || TextUtils.isEmpty(phone)) {
                orderPresenter.placeOrder(serviceName, newOrder);
            } else {
                // The body holds phones as an array with one object carrying the number, plus the
                // order's address.
                JsonObject profile = new JsonObject();
                JsonArray phonesArr = new JsonArray();
                JsonObject phoneObject = new JsonObject();
                phoneObject.addProperty("number", phone);
                phonesArr.add(phoneObject);
                profile.add("phones", phonesArr);
                profile.addProperty("address", newOrder.getAddress());
                phones = new ArrayList<>();
                phones.add(new Phone(phone));
                orderPresenter.updateProfile(token.getPerson().getUser().getPid(), profile);
            }
        });
    }

    /** Picks how many of the sub-product go with the order. */
    private void showQuantityDialog(int position) {
        // A negative position, such as -1, opens nothing.
        if (position < 0) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_recycler_view_list, null);
        RecyclerView list = view.findViewById(R.id.recycler_view_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        SubProductQuantityAdapter quantityAdapter = new SubProductQuantityAdapter(QUANTITIES);
        list.setAdapter(quantityAdapter);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(subProducts.get(position).getName())
                .setView(view)
                .create();
        quantityAdapter.setOnItemClickListener(item -> {
            Product product = subProducts.get(position);
            // The amount is the quantity times the parsed price. For example, 3 at price "12.50"
            // gives 37.5, and 0 gives 0.
            int quantity = Integer.parseInt(item);
            product.setQuantity(quantity);
            product.setAmountTemp(quantity * Double.parseDouble(product.getPrice()));
            subProductAdapter.notifyItemChanged(position);
            updateTotal();
            dialog.dismiss();
        });
        dialog.show();
    }

    private void updateTotal() {
        // Adds each sub-product's amount when it is set. For example, jugs 100, extra 20 and one
        // amount of 37.5 give 157.5, shown after the $ sign as formatPrice renders it.
        double total = jugsTotal + extraCostTotal;
        for (Product product : subProducts) {
            if (product.getAmountTemp() != null) {
                total += product.getAmountTemp();
            }
        }
        totalText.setText("$".concat(uiHelper.formatPrice(String.valueOf(total))));
    }

    @Override
    public void onOrderPlaced(OrderResponse order) {
        uiHelper.dismissProgress();
        Intent intent = new Intent(this, OrderSuccessfullyPlacedActiivty.class);
        // Clearing the task leaves the success screen alone on the stack, so back cannot return to
        // this order.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("serviceRequest", order);
        intent.putExtra(ExtraKeys.promoCodeKey, newOrder.getDiscCode());
        startActivity(intent);
        overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
    }

    /** The phone is saved: the session keeps it, then the order goes. */
    @Override
    public void onProfileUpdated(Message message) {
        Token token = getSavedToken(this);
        // Updates the stored session to match what was sent and marks the profile updated, so the
        // next order skips this step.
        token.getPerson().setAddress(newOrder.getAddress());
        token.getPerson().setPhones(phones);
        token.setProfileUpdated(true);
        SharedPrefs.putObject(this, StorageKeys.tokenKey, token);
        orderPresenter.placeOrder(serviceName, newOrder);
    }

    /** The server's reason why the order was not placed. */
    @Override
    public void onOrderRejected(int code, String message) {
        uiHelper.dismissProgress();
        uiHelper.showInfoDialog("", message, this);
    }

    @Override
    public void onRequestError(int code, String message) {
        uiHelper.dismissProgress();
        // Shows the generic server error text, not the message received.
        uiHelper.showInfoDialog("", getString(R.string.server_error), this);
    }

    @Override
    public void onProfileUpdateError(int code, String message) {
        uiHelper.dismissProgress();
        // The order is not placed; the message received is shown.
        uiHelper.showInfoDialog("", message, this);
    }

    /**
     * These checkout callbacks are left empty because this screen starts only placeOrder and
     * updateProfile.
     */
    @Override
    public void onCardsLoaded(List<AddCardResponse> cards) {
    }

    @Override
    public void onProductsLoaded(List<Product> products) {
    }

    @Override
    public void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethods) {
    }

    @Override
    public void onTankTypesLoaded(List<TankType> tankTypes) {
    }

    @Override
    public void onTankError(int code, String message) {
    }

    @Override
    public void onSubProductBrandsLoaded(List<Brand> brands) {
    }

    @Override
    public void onServiceTypesError(int code, String message) {
    }

    @Override
    public void onCardsError(int code, String message) {
    }

    @Override
    public void onSubProductBrandsError(int code, String message) {
    }

    @Override
    public void onServiceTypesLoaded(List<ServiceType> serviceTypes) {
    }

    @Override
    public void onNoProducts(int code, String message) {
    }
}
