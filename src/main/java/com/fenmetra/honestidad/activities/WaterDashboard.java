/*
 * Entry screen for water orders with two choices. Each choice logs its own analytics event and
 * opens SetLocationActivity with the water order type, using carboyType for one container and
 * truckType for the other. onCreate opens LoginActivity and finishes instead when no token is
 * saved, so setupViews and initListeners run only when a token exists. The header back button and
 * system back both go through onBackPressed.
 */
package com.fenmetra.honestidad.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.AnalyticsLogger;
import com.fenmetra.honestidad.utils.ExtraKeys;

public class WaterDashboard extends AppActivity {

    private LinearLayout backContainer;

    private RelativeLayout garrafonContainer;

    private RelativeLayout pipaContainer;

    @Override
    public void initListeners(){
        garrafonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logClickAgua(WaterDashboard.this);
                Intent intent = new Intent(WaterDashboard.this,SetLocationActivity.class);
                intent.putExtra(ExtraKeys.orderTypeKey,ExtraKeys.waterType);
                intent.putExtra(ExtraKeys.productTypeKey, ExtraKeys.carboyType);
                startActivity(intent);
                overridePendingTransition(R.animator.enter_from_right,R.animator.exit_to_left);
            }
        });
        pipaContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logClickPipa(WaterDashboard.this);
                Intent intent = new Intent(WaterDashboard.this, SetLocationActivity.class);
                intent.putExtra(ExtraKeys.orderTypeKey,ExtraKeys.waterType);
                intent.putExtra(ExtraKeys.productTypeKey, ExtraKeys.truckType);
                startActivity(intent);
                overridePendingTransition(R.animator.enter_from_right,R.animator.exit_to_left);
            }
        });
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through the overridden onBackPressed so the header button gets the same
                // dashboard and animation handling as system back.
                onBackPressed();
            }
        });
    }

    @Override
    public void setupViews(){
        garrafonContainer = (RelativeLayout) findViewById(R.id.container_water_garrafon);

        pipaContainer = (RelativeLayout) findViewById(R.id.container_water_pipa);

        backContainer = (LinearLayout) findViewById(R.id.back_container);
    }

    @Override
    public void onBackPressed() {
        // Opened from a link: go to the dashboard instead of leaving the app
        if (getIntent().getData() != null) {
            Intent dashboardIntent = new Intent(this, DashboardActivity.class);
            startActivity(dashboardIntent);
            finish();
        } else {
            super.onBackPressed();
        }
        // Reached after both branches, so the screen finishes and the reverse slide animation runs
        // whether or not the dashboard was started.
        finish();
        overridePendingTransition(R.animator.enter_from_left,R.animator.exit_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Token token = getSavedToken(this);

        // With no token, the layout is never inflated and the view fields stay null; the screen
        // finishes right after starting login.
        if (token == null) {
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_water_dashboard);

            setupViews();

            initListeners();
        }
    }
}
