/*
 * Shows the static home layout; only onCreate is overridden, with no views bound or listeners set.
 */
package com.fenmetra.honestidad.activities;

import android.os.Bundle;

import com.fenmetra.honestidad.R;

public final class HomeActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_home);
    }
}
