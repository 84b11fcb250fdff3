/*
 * Bare activity that only inflates the activity_test layout when it is created.
 */
package com.fenmetra.honestidad.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmetra.honestidad.R;

public class Test extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
