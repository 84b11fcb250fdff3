/*
 * Shows the signed-in user's notifications as a paged list. Pages are requested through
 * NotificationPresenter, which reports back through this activity's NotificationCallback methods.
 * The page counter starts at 1 and advances only after a page arrives, and the hasMorePages flag
 * lets the scroll listener start only one next-page request at a time. First-page results decide
 * which of the loading, network-error and main containers is shown, while later pages only add or
 * remove a loading footer in the adapter. An unauthorized response clears the stored token and
 * closes the screen.
 */
package com.fenmetra.honestidad.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Footer;
import com.fenmetra.honestidad.dataobject.Notification;
import com.fenmetra.honestidad.dataobject.NotificationList;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.DialogHelper;

import app.adapter.NotificationAdapter;
import app.network.api.NotificationCallback;
import app.presenter.NotificationPresenter;

import java.util.ArrayList;
import java.util.List;

import lib.badge.util.BadgeHelper;

public class NotificationActivity extends AppActivity implements NotificationCallback {

    RecyclerView notificationList;
    /**
     * Number of the next page to request. It grows only in onNotificationsLoaded, so after a
     * failure the reload button and the scroll listener ask for the same page again.
     */
    int page = 1;
    /**
     * Size of the latest received page. Paging continues only while it is at least 9, so a shorter
     * page counts as the last one: a page of 5 items leaves 5 here and stops further scroll
     * requests.
     */
    int pageSize = 0;
    Button reloadButton;
    int lastItemCount;
    private boolean hasMorePages = false;
    FrameLayout loadContainer;
    FrameLayout networkContainer;
    FrameLayout mainContainer;
    TextView emptyText;
    private LinearLayout backContainer;

    NotificationAdapter adapter;
    NotificationPresenter presenter;
    LinearLayoutManager layoutManager;
    LoadMoreTask loadMoreTask;
    /**
     * Kept in a field so the button listeners, created before the dialog exists, can dismiss it;
     * it is assigned before show.
     */
    AlertDialog confirmDialog = null;


    @Override
    public void onNotificationsError(int error, String message) {
        // An unauthorized response stores a null token and closes the screen without showing a
        // toast.
        if (error == ResponseCodes.unauthorizedCode) {
            SharedPrefs.putString(this, StorageKeys.tokenKey, null);
            finish();
        } else {
            // On the first page the whole list is replaced by the network error view; on later
            // pages only the loading footer is removed, the loaded items stay and scrolling to the
            // end asks for the page again.
            if (page == 1) {
                loadContainer.setVisibility(View.GONE);
                mainContainer.setVisibility(View.GONE);
                networkContainer.setVisibility(View.VISIBLE);
            } else {
                adapter.removeFooter();
                hasMorePages = true;
            }
            // NO_NETWORK gets the network message; every other error code gets the generic server
            // message.
            Toast.makeText(this, getString(error == ResponseCodes.NO_NETWORK ? R.string.server_nerwork : R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    public void setListeners() {
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
            }
        });

        notificationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (notificationList.getLayoutManager() instanceof LinearLayoutManager) {
                    layoutManager = (LinearLayoutManager) notificationList.getLayoutManager();

                    // Request the next page once the last item becomes visible
                    if (hasMorePages && pageSize >= 9) {
                        lastItemCount = layoutManager.getItemCount();
                        // With 10 items the request fires once position 9 is visible, since 9 >=
                        // 10 - 1.
                        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                            loadNextPage();
                        }
                    }
                }
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkContainer.setVisibility(View.GONE);
                loadContainer.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
                // Retries the page that failed, because page is not advanced on error.
                presenter.loadNotifications("notifications?page=" + page);
            }
        });
    }

    public void initViews() {
        backContainer = findViewById(R.id.back_container);
        notificationList = findViewById(R.id.notification_active);
        reloadButton = findViewById(R.id.reload);
        loadContainer = findViewById(R.id.load_container);
        networkContainer = findViewById(R.id.network_container);
        mainContainer = findViewById(R.id.main_container);
        emptyText = findViewById(R.id.no_notification);
        layoutManager = new LinearLayoutManager(this);
        adapter = new NotificationAdapter(this);
        // The presenter gets the saved token at creation, so it is built before onCreate issues
        // the first request.
        presenter = new NotificationPresenter(this, this, getSavedToken(this).getToken());
        new DialogHelper(this);

        layoutManager.setOrientation(RecyclerView.VERTICAL);
        notificationList.setLayoutManager(layoutManager);
        notificationList.setAdapter(adapter);
        // The badge is cleared when the screen opens, before any page has loaded.
        BadgeHelper.setCount(this, 0);
    }

    public void showConfirmationDialog(final Notification notification) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirmation, null);
        builder.setView(dialogView);
        final Button acceptButton = dialogView.findViewById(R.id.accept_button);
        final Button cancelButton = dialogView.findViewById(R.id.cancel_button);
        final TextView titleView = dialogView.findViewById(R.id.title);
        final TextView infoView = dialogView.findViewById(R.id.info);

        // The type and option match in any case; a null type or option matches neither.
        if (ExtraKeys.orderTag.equalsIgnoreCase(notification.getNotificationType()) && ExtraKeys.detailTag.equalsIgnoreCase(notification.getOption())) {
            // Only order notifications with the detail option relabel the accept button; any other
            // notification keeps the layout's text.
            acceptButton.setText(getText(R.string.view));
        }
        infoView.setText(notification.getBody());

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same check is repeated here; for any other notification the accept button
                // only closes the dialog.
                if (ExtraKeys.orderTag.equalsIgnoreCase(notification.getNotificationType()) && ExtraKeys.detailTag.equalsIgnoreCase(notification.getOption())) {
                    Intent intent = new Intent(NotificationActivity.this, OrderDetailActivity.class);
                    intent.putExtra("NOTIFICATION", notification);
                    startActivity(intent);
                    // Finishing removes the list from the back stack, so leaving the order detail
                    // screen does not return here.
                    finish();
                    overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                }

                confirmDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog = builder.create();
        // The dialog window's default background is made transparent so only the inflated layout
        // is drawn.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps are ignored; only the two buttons close the dialog.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    public void loadNextPage() {
        // Clearing the flag first keeps further scroll events from starting a second page request
        // while this one is pending; it is set again when the page arrives or fails.
        hasMorePages = false;
        loadMoreTask = new LoadMoreTask();
        loadMoreTask.execute((Void) null);
    }

    @Override
    public void onNotificationsLoaded(NotificationList notificationList) {
        // Recorded before the adapter is updated so the scroll listener's size check sees this
        // page.
        pageSize = notificationList.getData().size();
        mainContainer.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        this.notificationList.setVisibility(View.VISIBLE);
        if (page == 1) {
            // Only a first page clears the stored "notification" value and the badge; later pages
            // leave them alone.
            SharedPrefs.putString(this, "notification", null);
            BadgeHelper.setCount(this, 0);
            networkContainer.setVisibility(View.GONE);
            loadContainer.setVisibility(View.GONE);
            // The first page goes through appendNotifications, later pages through appendPage,
            // which follows the footer added by LoadMoreTask.
            adapter.appendNotifications(notificationList.getData());
        } else {
            adapter.appendPage(notificationList.getData());
        }
        // Advancing the page and then setting the flag lets the next scroll to the end request the
        // following page.
        page++;
        hasMorePages = true;
    }

    @Override
    public void onNoNotifications(String data) {
        if (page == 1) {
            SharedPrefs.putString(NotificationActivity.this, "notification", null);
            BadgeHelper.setCount(this, 0);
            loadContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            networkContainer.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            this.notificationList.setVisibility(View.GONE);
        } else {
            adapter.removeFooter();
            // An empty later page ends paging: the footer is removed and the flag stays false, so
            // scrolling requests nothing more.
            hasMorePages = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // initViews must run first, because setListeners and the request below use the views and
        // the presenter it creates.
        initViews();
        setListeners();
        presenter.loadNotifications("notifications?page=" + page);
    }

    /**
     * The background step does nothing. The task exists so that onPreExecute shows a loading
     * footer on the main thread before onPostExecute sends the request, also on the main thread.
     */
    private class LoadMoreTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            presenter.loadNotifications("notifications?page=" + page);
        }

        @Override
        protected void onPreExecute() {
            List<Footer> footers = new ArrayList<>();
            // Any footer button is removed first, then a single loading footer is added;
            // onNotificationsError and onNoNotifications take it away again.
            adapter.removeFooterButton();
            footers.add(new Footer());
            adapter.addFooters(footers);
        }
    }
}
