/*
 * Hosts two pages of orders in a ViewPager. setupPager reads the charge-type filter from the
 * launching intent, creates the dialog helper and attaches OrdersPagerAdapter. That adapter gives
 * each page a MyOrdersFragment built with this activity and a status key: the current key for page
 * 0 and the finished key for page 1. setupBackButton runs after setupPager because setupPager is
 * what finds the back container.
 */
package com.fenmetra.honestidad.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.StorageKeys;

import app.orders.MyOrdersFragment;

public class MyOrdersActivity extends AppActivity {

    public static class OrdersPagerAdapter extends FragmentPagerAdapter {
        private static int PAGE_COUNT = 2;
        MyOrdersActivity activity;

        public OrdersPagerAdapter(MyOrdersActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // getItem handles only positions 0 and 1, which matches this count.
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new MyOrdersFragment(activity, StorageKeys.currentKey);

                case 1:
                    return new MyOrdersFragment(activity, StorageKeys.statusFinished);
            }
            // Not reached while getCount returns 2.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 is titled as history.
            return position == 0
                ? activity.getString(R.string.current)
                : activity.getString(R.string.history);
        }
    }

    private LinearLayout backContainer;
    public boolean active = true;
    FragmentPagerAdapter pagerAdapter;
    public String orderFilter = "";
    public DialogHelper messageDialog;

    void setupBackButton() {

        backContainer.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
                }
            });
    }

    void setupPager() {

        backContainer = (LinearLayout) findViewById(R.id.back_container);
        ViewPager vpPager = (ViewPager) findViewById(R.id.vpPager);

        // The launching intent must carry extras; getExtras returns null when none were set, and
        // this call would then throw.
        orderFilter = getIntent().getExtras().getString(ExtraKeys.chargeTypeKey);
        messageDialog = new DialogHelper(this);

        pagerAdapter = new OrdersPagerAdapter(this, getSupportFragmentManager());
        vpPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        setupPager();
        setupBackButton();
    }
}
