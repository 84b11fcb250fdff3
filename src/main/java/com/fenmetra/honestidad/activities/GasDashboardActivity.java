/*
 * Lets a logged-in user choose between cylinder and stationary gas orders. onCreate redirects to
 * LoginActivity when no token is saved; otherwise it inflates the layout, binds the three
 * containers and sets click listeners. Both product containers log an analytics click and open
 * SetLocationActivity with the gas order type and a product type extra. Back navigation goes to
 * DashboardActivity when the screen was started with data in its Intent.
 */
package com.fenmetra.honestidad.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.utils.AnalyticsLogger;
import com.fenmetra.honestidad.utils.ExtraKeys;

public class GasDashboardActivity extends AppActivity {

    private RelativeLayout prefilledContainer;
    private RelativeLayout stationaryContainer;
    private LinearLayout backContainer;

    @Override
    public void setListeners() {
        prefilledContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logClickCilindro(GasDashboardActivity.this);
                // Only the productTypeKey extra differs between the two containers; orderTypeKey
                // is gasType in both.
                Intent setLocationIntent = new Intent(GasDashboardActivity.this, SetLocationActivity.class);
                setLocationIntent.putExtra(ExtraKeys.orderTypeKey, ExtraKeys.gasType);
                setLocationIntent.putExtra(ExtraKeys.productTypeKey, ExtraKeys.prefilledType);
                startActivity(setLocationIntent);
                // Slides in from the right; the closing screens here use the reverse pair.
                overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left );
            }
        });

        stationaryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logClickEstacionario(GasDashboardActivity.this);
                Intent setLocationIntent = new Intent(GasDashboardActivity.this, SetLocationActivity.class);
                setLocationIntent.putExtra(ExtraKeys.orderTypeKey, ExtraKeys.gasType);
                setLocationIntent.putExtra(ExtraKeys.productTypeKey, ExtraKeys.stationaryType);
                startActivity(setLocationIntent);
                overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left );
            }
        });

        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the arrow and the system back key follow the
                // same rule.
                onBackPressed();
            }
        });
    }

    @Override
    public void initViews() {
        prefilledContainer = (RelativeLayout) findViewById(R.id.container_gas_prefilled);
        stationaryContainer = (RelativeLayout) findViewById(R.id.container_gas_stationary);
        backContainer = (LinearLayout) findViewById(R.id.back_container);
    }

    @Override
    public void onBackPressed() {
        // Opened from a link: go to the dashboard instead of leaving the app
        if(getIntent().getData() != null){
            startActivity(new Intent(GasDashboardActivity.this, DashboardActivity.class));
            // Finished after starting the dashboard so this screen does not stay under it.
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a saved token the layout is never set and no views are bound, so the activity
        // finishes at once instead of showing an empty screen.
        if(getSavedToken(this) == null){
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_gas_dashboard);
            initViews();
            setListeners();
        }
    }

}
