package com.fenmetra.honestidad.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fenmetra.honestidad.R;

/**
 * <p> AboutActivity is activity that displays general information about the app </p>
 **/

public class  AboutActivity extends Activity {

    private LinearLayout backContainer;

    /**
     * setupBackClick is used to set up back functionality
     */

    void setupBackClick(){
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes first, then replaces the exit animation so the screen slides out to the
                // right.
                finish();
                overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
            }
        });
    }

    /**
     * findViews used to initialize and find UI elements
     */

    void findViews(){
        backContainer = (LinearLayout)findViewById(R.id.back_container);
    }

    /**
     * Inflates the layout first, because findViews looks up views inside it and setupBackClick
     * needs backContainer to be set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        findViews();
        setupBackClick();
    }
}
