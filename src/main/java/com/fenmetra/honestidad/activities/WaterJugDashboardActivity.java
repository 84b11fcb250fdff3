/*
 * Shows price ranges for three water-jug categories and opens a booking screen for the one tapped.
 * onCreate builds the views and listeners, starts the category load through the presenter and
 * shows a progress dialog. The presenter answers through onCategoriesLoaded or onCategoriesError.
 * Each loaded category that has all four prices fills in its two price texts and stores its pid
 * and time blocks. A tap passes those values, with the order data read from the launching intent,
 * to openBooking. A category whose pid is still empty shows a message instead of opening booking.
 */
package com.fenmetra.honestidad.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Brand;
import com.fenmetra.honestidad.dataobject.OrderInfo;
import com.fenmetra.honestidad.dataobject.TimeBlock;
import com.fenmetra.honestidad.dataobject.WaterJugCategory;
import com.fenmetra.honestidad.utils.AnalyticsLogger;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.ProductTypes;
import com.fenmetra.honestidad.utils.ResponseCodes;

import app.network.api.BrandCallback;
import app.presenter.WaterJugCategoryPresenter;

import java.util.List;

public class WaterJugDashboardActivity extends AppActivity implements BrandCallback {
    private LinearLayout backContainer, purificadoraContainer, premiumContainer, especialidadContainer;
    private TextView purificadoraExchangeText, premiumExchangeText, especialidadExchangeText, purificadoraLiquidText, premiumLiquidText,
            especialidadLiquidText;
    private WaterJugCategoryPresenter presenter;
    private DialogHelper priceHelper;
    private ProgressDialog progressDialog;
    /**
     * The four price strings are scratch values: each matched category overwrites them in turn, so
     * after loading they hold the last matched category's prices. A pid stays null until its
     * category arrives with all four prices, and openBooking uses that to decide whether booking
     * can open.
     */
    private String purificadoraPid, premiumPid, especialidadPid, containerMaxPrice, containerMinPrice, exchangeMinPrice, exchangeMaxPrice;
    /**
     * Null until a category with all four prices arrives; a tap on a category without them shows
     * a message.
     */
    private TimeBlock purificadoraBlocks, premiumBlocks, especialidadBlocks, selectedBlocks;
    /**
     * Read from the launching intent in loadIntentExtras and forwarded unchanged to the booking
     * screen. Any extra that is absent stays null.
     */
    private String promoCode, address, latitude, longitude, orderType, myLocation;
    private OrderInfo orderInfo;

    @Override
    public void initViews(){
        super.initViews();
        priceHelper = new DialogHelper(this);
        purificadoraContainer = (LinearLayout) findViewById(R.id.purificadora_container);
        premiumContainer = (LinearLayout) findViewById(R.id.premium_container);
        especialidadContainer = (LinearLayout) findViewById(R.id.especialidad_container);

        purificadoraExchangeText = (TextView) findViewById(R.id.purificadora_intercambio);
        purificadoraLiquidText = (TextView) findViewById(R.id.purificadora_liquido_envase);
        premiumExchangeText = (TextView) findViewById(R.id.premium_intercambio);
        premiumLiquidText = (TextView) findViewById(R.id.premium_liquido_envase);
        especialidadExchangeText = (TextView) findViewById(R.id.especialidad_intercambio);
        especialidadLiquidText = (TextView) findViewById(R.id.especialidad_liquido_envase);

        backContainer= (LinearLayout) findViewById(R.id.back_container);
    }

    /**
     * Called at the end of onCreate. Taps are handled on the same thread only after onCreate
     * returns, so these fields are set before openBooking can read them.
     */
    private void loadIntentExtras(){
        promoCode = getIntent().getStringExtra(ExtraKeys.promoCodeKey);
        address = getIntent().getStringExtra(ExtraKeys.addressKey);
        latitude = getIntent().getStringExtra(ExtraKeys.latitudeKey);
        longitude = getIntent().getStringExtra(ExtraKeys.longitudeKey);
        orderType = getIntent().getStringExtra(ExtraKeys.orderTypeKey);
        orderInfo = getIntent().getParcelableExtra(ExtraKeys.orderInfoKey);
        myLocation = getIntent().getStringExtra(ExtraKeys.myLocationKey);
    }

    @Override
    public void initListeners(){
        super.initListeners();

        purificadoraContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedBlocks must be set before openBooking, because openBooking puts it into
                // the intent. It may be null if this category has not loaded.
                selectedBlocks = purificadoraBlocks;
                AnalyticsLogger.logClickPurificadora(WaterJugDashboardActivity.this);
                // Purificadora passes showTotal false, while the other two categories pass true.
                // Each name is the lower-cased ProductTypes constant.
                openBooking(purificadoraPid, false,  ProductTypes.localKey.toLowerCase());
            }
        });

        premiumContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedBlocks = premiumBlocks;
                AnalyticsLogger.logClickPremium(WaterJugDashboardActivity.this);
                openBooking(premiumPid, true, ProductTypes.premiumLabel.toLowerCase());
            }
        });

        especialidadContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedBlocks = especialidadBlocks;
                AnalyticsLogger.logClickEspecialidadLocal(WaterJugDashboardActivity.this);
                openBooking(especialidadPid, true, ProductTypes.especialidadLabel.toLowerCase());
            }
        });

        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is delegated to the normal back handling rather than finishing directly.
                WaterJugDashboardActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Opens WaterJugOrderBookingActivity for one category, or shows a message when that category
     * did not load with its prices (its pid is set only then).
     */
    private void openBooking(String pid, boolean showTotal, String name) {

        // TextUtils.isEmpty is true for both null and "". A pid is null until its category loads
        // with all prices, so a tap made before loading, or on a category without prices, lands
        // here.
        if (TextUtils.isEmpty(pid)) {
            priceHelper.showInfoDialog("",
                    getString(R.string.not_water_jus_for_this_ccategory), WaterJugDashboardActivity.this);
        } else {
            Intent intent = new Intent(WaterJugDashboardActivity.this, WaterJugOrderBookingActivity.class);
            // This orderTypeKey value is replaced further down by orderType, because putExtra
            // keeps the last value written for a key.
            intent.putExtra(ExtraKeys.orderTypeKey, ExtraKeys.waterType);
            intent.putExtra(ExtraKeys.productTypeKey, ExtraKeys.carboyType);
            intent.putExtra(ExtraKeys.waterJugCategoryPidKey, pid);
            intent.putExtra(ExtraKeys.waterJugCategoryNameKey, name);
            intent.putExtra(ExtraKeys.showTotalKey, showTotal);
            intent.putExtra(ExtraKeys.promoCodeKey, promoCode);
            intent.putExtra(ExtraKeys.addressKey, address);
            intent.putExtra(ExtraKeys.latitudeKey, latitude);
            intent.putExtra(ExtraKeys.longitudeKey, longitude);
            intent.putExtra(ExtraKeys.orderTypeKey, orderType);
            intent.putExtra(ExtraKeys.orderInfoKey, orderInfo);
            intent.putExtra(ExtraKeys.myLocationKey, myLocation);
            // Holds the blocks of the same category whose pid was passed, because the tapping
            // listener set both together.
            intent.putExtra(ExtraKeys.selectedBlockKey, selectedBlocks);
            // Passes locationId through under a literal key. It is null if the launching intent
            // did not carry it.
            intent.putExtra("locationId", getIntent().getStringExtra("locationId"));
            startActivity(intent);
            // Must be called right after startActivity for the slide animation to apply to this
            // transition.
            overridePendingTransition(R.animator.enter_from_right,
                    R.animator.exit_to_left);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_jug_dashboard);
        // Follows setContentView so the lookups in initViews find the layout's views.
        initViews();
        initListeners();

        // Created after the listeners are set. dismissProgress null-checks this field.
        progressDialog = new ProgressDialog(WaterJugDashboardActivity.this);
        // A ColorDrawable of 0 is fully transparent, so only the custom progress view is visible.
        // The layout is 500 by 500 pixels.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progressDialog.getWindow().setLayout(500, 500);

        presenter = new WaterJugCategoryPresenter(this,
                WaterJugDashboardActivity.this, getSavedToken(this).getToken());
        // Results come back through this activity's BrandCallback methods, because the activity
        // passes itself as the first argument.
        presenter.loadCategories();

        showProgress(getString(R.string.loading));
        loadIntentExtras();
    }

    @Override
    public void onCategoriesLoaded(List<WaterJugCategory> waterJugCategories) {
        dismissProgress();
        if(waterJugCategories != null) {
            for(int i = 0; i < waterJugCategories.size(); i++) {
                // A category missing any of the four prices is skipped entirely, so its texts keep
                // their layout defaults and its pid stays null.
                if(hasAllPrices(waterJugCategories.get(i))) {
                    // Names are matched exactly against the ProductTypes labels. A name that
                    // matches none is ignored, and a second category with the same name overwrites
                    // the first.
                    if(waterJugCategories.get(i).getName().equals(ProductTypes.purificadoraLocalLabel)) {
                        // The raw value goes through String.valueOf before formatPrice, so
                        // formatPrice always receives a string form of the number.
                        exchangeMinPrice = priceHelper.formatPrice(String.valueOf(waterJugCategories.get(i).getMinPriceExchange()));
                        exchangeMaxPrice = priceHelper.formatPrice(String.valueOf(waterJugCategories.get(i).getMaxPriceExchange()));
                        // Produces text of the form "<exchange label>: $min-max", using the two
                        // formatted values above.
                        purificadoraExchangeText.setText(getString(R.string.water_jug_exchange).
                                concat( ": $").concat(exchangeMinPrice).concat( "-").concat(exchangeMaxPrice));

                        containerMinPrice =
                                priceHelper.formatPrice(String.valueOf(waterJugCategories.get(i).getMinPriceContainer()));
                        containerMaxPrice =
                                priceHelper.formatPrice(String.valueOf(waterJugCategories.get(i).getMaxPriceContainer()));
                        purificadoraLiquidText.setText(getString(R.string.water_jug_liquid_and_container).
                                concat( ": $").concat(containerMinPrice).concat( "-").concat(containerMaxPrice));

                        // Storing the pid here is what lets openBooking open booking for
                        // purificadora.
                        purificadoraPid = waterJugCategories.get(i).getPid();
                        purificadoraBlocks = waterJugCategories.get(i).getBlocks();
                    } else if (waterJugCategories.get(i).getName().equals(ProductTypes.especialidadLabel)) {
                        exchangeMinPrice = priceHelper.formatPrice(String.valueOf(waterJugCategories.get(i).getMinPriceExchange()));
                        exchangeMaxPrice = priceHelper.formatPrice(String.valueOf(waterJugCategories.get(i).getMaxPriceExchange()));
                        especialidadExchangeText.setText(getString(R.string.water_jug_exchange).
                                concat( ": $").concat(exchangeMinPrice).concat( "-").concat(exchangeMaxPrice));

                        containerMinPrice =
                                priceHelper.formatPrice(String.valueOf(waterJugCategories.get(i).getMinPriceContainer()));
                        containerMaxPrice =
                                priceHelper.formatPrice(String.valueOf(waterJugCategories.get(i).getMaxPriceContainer()));
                        especialidadLiquidText.setText(getString(R.string.water_jug_liquid_and_container).
                                concat( ": $").concat(containerMinPrice).concat( "-").concat(containerMaxPrice));

                        especialidadPid = waterJugCategories.get(i).getPid();
                        especialidadBlocks = waterJugCategories.get(i).getBlocks();
                    } else if (waterJugCategories.get(i).getName().equals(ProductTypes.premiumLabel)) {
                        exchangeMinPrice = priceHelper.formatPrice(String.valueOf(waterJugCategories.get(i).getMinPriceExchange()));
                        exchangeMaxPrice = priceHelper.formatPrice(String.valueOf(waterJugCategories.get(i).getMaxPriceExchange()));
                        premiumExchangeText.setText(getString(R.string.water_jug_exchange).
                                concat( ": $").concat(exchangeMinPrice).concat( "-").concat(exchangeMaxPrice));

                        containerMinPrice =
                                priceHelper.formatPrice(String.valueOf(waterJugCategories.get(i).getMinPriceContainer()));
                        containerMaxPrice =
                                priceHelper.formatPrice(String.valueOf(waterJugCategories.get(i).getMaxPriceContainer()));
                        premiumLiquidText.setText(getString(R.string.water_jug_liquid_and_container).
                                concat( ": $").concat(containerMinPrice).concat( "-").concat(containerMaxPrice));

                        premiumPid = waterJugCategories.get(i).getPid();
                        premiumBlocks = waterJugCategories.get(i).getBlocks();
                    }
                }

            }
        }
    }

    @Override
    public void onCategoriesError(int code, String errorMessage) {
        dismissProgress();
        if(code == ResponseCodes.unauthorizedCode) {
            priceHelper.logout(WaterJugDashboardActivity.this);
        } else {
            priceHelper.showInfoDialog("", errorMessage, WaterJugDashboardActivity.this);
        }
    }

    @Override
    public void onBrandsLoaded(List<Brand> brands) {

    }

    @Override
    public void onBrandsError(int code, String errorMessage) {

    }

    /**
     * True only when all four boxed prices are non-null. A price of zero still counts as present.
     */
    private boolean hasAllPrices(WaterJugCategory waterJugCategory) {
        return waterJugCategory.getMaxPriceContainer() != null &&
                waterJugCategory.getMinPriceContainer() != null &&
                waterJugCategory.getMaxPriceExchange() != null &&
                waterJugCategory.getMinPriceExchange() != null;
    }

    private void dismissProgress() {
        // The checks make this a no-op if the dialog does not exist or is already hidden, so extra
        // calls do nothing.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress(String message) {
        // show() runs first so the dialog's own layout is created before setContentView replaces
        // it with the custom view.
        progressDialog.show();
        View convertView = getLayoutInflater().inflate(R.layout
                .custom_progressdialog, null);
        TextView progressMessage = (TextView) convertView.findViewById(R.id.progress_text);
        progressDialog.setContentView(convertView);
        progressMessage.setText(message);
        // Not cancelable, so the user cannot close it with back. Only dismissProgress closes it,
        // once the category load answers.
        progressDialog.setCancelable(false);
    }
}
