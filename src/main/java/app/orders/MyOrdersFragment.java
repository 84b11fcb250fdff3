/*
 * Shows one type of the user's orders as a list that pages in as the user scrolls, and lets the
 * user rate or cancel an order. Requests go through OrderListPresenter using a URL built from
 * page, orderType and activity.orderFilter, and the answers come back through the
 * OrderListCallback methods, which switch between the loading, retry, empty and list views. The
 * fields page, loadedCount and canLoadMore carry the paging state between the scroll listener,
 * LoadMoreTask and the load callbacks. showRatingDialog and showCancelDialog record selectedOrder
 * and selectedPosition, and the rating and cancel callbacks later act on that same row.
 */
package app.orders;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.activities.MyOrdersActivity;
import com.fenmetra.honestidad.activities.OrderDetailActivity;
import com.fenmetra.honestidad.dataobject.Footer;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.OrderList;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.AnalyticsLogger;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.ProductTypes;
import com.fenmetra.honestidad.utils.RatingDialog;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.gson.JsonObject;

import app.adapter.OrderAdapter;
import app.network.api.OrderListCallback;
import app.presenter.OrderListPresenter;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersFragment extends Fragment implements OrderListCallback {
    LinearLayoutManager layoutManager;
    TextView emptyView;
    RecyclerView ordersList;
    Button reloadButton;
    FrameLayout networkContainer, mainContainer, loadContainer;
    OrderListPresenter presenter;
    OrderAdapter adapter;

    private String productType;
    public MyOrdersActivity activity;
    AlertDialog cancelDialog;
    List<OrderResponse> orders;
    String orderType;
    int totalItemCount;
    /**
     * Adapter index of the order being rated or cancelled. The callbacks read it after the request
     * finishes, so it must still point at that row when they run.
     */
    int selectedPosition = 0;
    /**
     * Whatever value this holds when sendRating runs is written into the selected order's rating
     * before the request is sent.
     */
    public double driverRating = 0;
    String currentUrl = "";
    /**
     * page is the next page to request and starts at 1. Only onOrderListLoaded moves it forward,
     * so a failed request leaves it as it was and the same page is asked for again.
     */
    int page = 1, loadedCount = 0;
    /**
     * Stays false until the first page loads, so scrolling cannot ask for page 2 before page 1 has
     * arrived.
     */
    private boolean canLoadMore = false;
    Dialog ratingDialog = null;
    OrderResponse selectedOrder = null;
    LoadMoreTask loadMoreTask;

    /**
     * Needs selectedOrder to be set, which showRatingDialog does. The order's driver rating is
     * changed locally first so that onRatingSent can redraw the row with the new value.
     */
    public void sendRating(JsonObject rating) {

        selectedOrder.getRating().setDriverRating(driverRating);

        // isEmpty is false for null as well as for an empty filter, so a missing filter gets the
        // plain progress dialog instead of throwing in equals.
        if(!TextUtils.isEmpty(activity.orderFilter) && activity.orderFilter.equals("water")) {
            activity.messageDialog.showProgressWithIcon(activity, getString(R.string.sending), R.drawable.ic_garrafon_rosa);
        } else {
            activity.messageDialog.showProgress(activity, getString(R.string.sending));
        }
        presenter.sendRating(rating);
    }

    @Override
    public void onRatingError(int responseCode, String message) {
        activity.messageDialog.dismissProgress();

        // Reuses whatever rating dialog was shown last. A new one is built from
        // orders.get(selectedPosition) only when none exists yet.
        if(ratingDialog == null) {
            ratingDialog = new RatingDialog(activity, this, orders.get(selectedPosition));

            ratingDialog.setCancelable(false);
        }

        ratingDialog.show();

        Toast.makeText(activity, getString(R.string.error_info_order), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRatingSent(Message message) {
        activity.messageDialog.dismissProgress();
        // selectedOrder already carries the rating set in sendRating, so this row is redrawn with
        // the new value.
        adapter.updateOrder(selectedOrder, selectedPosition);

        Toast.makeText(activity, getString(R.string.successful_qualification), Toast.LENGTH_LONG).show();
        activity.messageDialog.dismissProgress();
    }

    @Override
    public void onOrderCancelled(Message message) {

        // Logged before productType is cleared on the next line, because productType still holds
        // the type that showCancelDialog picked for this order.
        AnalyticsLogger.logOrderCancelled(getContext(), productType);

        productType = null;
        activity.messageDialog.dismissProgress();

        // The count is checked before the row is removed. For example, a count of 1 means the list
        // is about to become empty, so the empty view is shown in its place.
        if(adapter.getItemCount() <= 1) {
            ordersList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        adapter.removeOrder(selectedPosition);
        Toast.makeText(activity, getString(R.string.order_canceled), Toast.LENGTH_LONG).show();

    }

    /**
     * The scroll listener pages only while canLoadMore is true and at least 9 orders have been
     * loaded. If the first page returns 5 orders, no further pages are ever requested.
     */
    void setupListeners() {

        ordersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(ordersList.getLayoutManager() instanceof LinearLayoutManager) {
                    layoutManager = ((LinearLayoutManager) ordersList.getLayoutManager());

                    if(canLoadMore && loadedCount >= 9) {
                        totalItemCount = layoutManager.getItemCount();

                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // This is true once the last row is on screen. With 10 items, a last
                        // visible index of 9 gives 9 >= 9, and the next page is loaded.
                        if(lastVisibleItem >= layoutManager.getItemCount() - 1) {
                            loadNextPage();
                        }
                    }
                }
            }
        });

        // Retries with the current page. After a failed first page that is still 1, because
        // onOrderPageError leaves page unchanged.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainContainer.setVisibility(View.GONE);
                loadContainer.setVisibility(View.VISIBLE);
                networkContainer.setVisibility(View.GONE);

                // With page 1 and orderType "ACTIVE" this gives
                // service-orders?page=1&type=active&chargeType= followed by the activity's filter
                // as it stands.
                currentUrl = "service-orders?page=" + page + "&type=" + orderType.toLowerCase() + "&chargeType=" + activity.orderFilter;
                presenter.loadOrderList(currentUrl);
            }
        });
    }

    /**
     * Always builds a new dialog and replaces the stored one, so a later onRatingError shows this
     * order's dialog again.
     */
    public void showRatingDialog(int position, OrderResponse order) {
        selectedOrder = order;
        selectedPosition = position;

        ratingDialog = new RatingDialog(activity, this, order);
        ratingDialog.setCancelable(false);
        ratingDialog.show();
    }

    /**
     * Records the order and position first, because onOrderCancelled removes the row at
     * selectedPosition and logs productType.
     */
    public void showCancelDialog(int position, final OrderResponse order) {
        selectedOrder = order;
        selectedPosition = position;

        // Only the first description item decides productType. If it has no product or type,
        // productType stays null.
        productType = null;
        if(order.getDescription().size() > 0 && order.getDescription().get(0).getProduct() != null
                && order.getDescription().get(0).getProduct().getProductType() != null) {
            productType = order.getDescription().get(0).getProduct().getProductType().getName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_cancel, null);
        builder.setView(dialogView);

        final Button acceptButton = dialogView.findViewById(R.id.accept_button);
        final Button cancelButton = dialogView.findViewById(R.id.cancel_button);
        TextView info = dialogView.findViewById(R.id.info);
        final EditText cancelDesc = dialogView.findViewById(R.id.cancel_desc);

        info.setText(getString(R.string.info_cancel_order));

        // Water products use the blue button styling
        if(productType != null && (productType.equals(ProductTypes.containerType) || productType.equals(ProductTypes.exchangeType) || productType.equals(ExtraKeys.truckType))) {
            cancelButton.setBackgroundResource(R.drawable.bg_rectangle_blue);
            cancelButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.main_water_color));
            acceptButton.setBackgroundResource(R.drawable.bg_waterjug_button);
        }

        // A cancellation needs a non-empty reason; otherwise the field takes focus and shows an
        // error and the dialog stays open.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(cancelDesc.getText().toString())) {
                    // cancelDialog is only assigned below at builder.create(), but that happens
                    // before show(), so it is set by the time any click arrives.
                    cancelDialog.dismiss();
                    activity.messageDialog.showProgress(activity, activity.getString(R.string.canceling_order));
                    if(activity.messageDialog.isNetworkAvailable(activity)) {
                        JsonObject body = new JsonObject();
                        // The request body holds the order's pid and the typed reason under
                        // StorageKeys keys.
                        body.addProperty(StorageKeys.requestPidKey, order.getPid());
                        Log.e("PID para cancelar: " , order.getPid());
                        body.addProperty(StorageKeys.cancelDescKey, cancelDesc.getText().toString());
                        presenter.cancelOrder(body);
                    } else {
                        // Without a network the request is never sent; onOrderListError dismisses
                        // the progress dialog that was just shown and shows a network toast.
                        onOrderListError(ResponseCodes.NO_NETWORK, getString(R.string.server_nerwork));
                    }
                } else {
                    cancelDesc.requestFocus();
                    cancelDesc.setError(getString(R.string.cancellation_reason));
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });


        // The dialog is created after the listeners are attached. The transparent window
        // background lets the shape of the dialog_cancel layout show through.
        cancelDialog = builder.create();
        cancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancelDialog.setCancelable(false);
        cancelDialog.show();
    }

    @Override
    public void onOrderListError(int responseCode, String message) {
        activity.messageDialog.dismissProgress();
        // On an unauthorized reply the saved token is cleared and the activity is closed.
        // activity.active makes sure this happens only once when several errors arrive.
        if(responseCode == ResponseCodes.unauthorizedCode) {
            if(activity.active) {
                activity.active = false;
                SharedPrefs.putString(activity, StorageKeys.tokenKey, null);
                activity.finish();
            }
        } else if(responseCode == ResponseCodes.NO_NETWORK) {
            Toast.makeText(activity, getString(R.string.server_nerwork), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, getString(R.string.server_error2), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reached when loading a page fails. The first page swaps the whole screen for the retry view.
     * Later pages only remove the loading footer, so the orders already shown stay visible, and
     * scrolling to the end asks for the page again.
     */
    @Override
    public void onOrderPageError(int responseCode, String message) {
        activity.messageDialog.dismissProgress();
        if(page == 1) {
            loadContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.GONE);
            networkContainer.setVisibility(View.VISIBLE);
        } else {
            adapter.removeFooter();
            canLoadMore = true;
        }

        if(responseCode == ResponseCodes.NO_NETWORK) {
            Toast.makeText(activity, activity.getString(R.string.server_nerwork), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Page 1 replaces the list and later pages are appended. With pages of 10 orders, loadedCount
     * and page go from 10 and 2 after the first load to 20 and 3 after the second.
     */
    @Override
    public void onOrderListLoaded(OrderList list) {
        activity.messageDialog.dismissProgress();
        networkContainer.setVisibility(View.GONE);
        loadContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        ordersList.setVisibility(View.VISIBLE);


        if(page == 1) {
            orders = list.getData();
            adapter.addOrders(orders);
        } else {
            // orders is the list object taken from page 1, so later pages are added to that same
            // list. Adding at orders.size() puts them at the end.
            orders.addAll(orders.size(), list.getData());
            adapter.appendOrders(list.getData());
        }

        loadedCount = orders.size();
        page++;
        canLoadMore = true;
    }

    /**
     * On page 1 this shows the empty view. On later pages it removes the loading footer and turns
     * canLoadMore off, which stops all further paging.
     */
    @Override
    public void onNoOrders(String message) {
        activity.messageDialog.dismissProgress();
        if(page == 1) {
            networkContainer.setVisibility(View.GONE);
            loadContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            ordersList.setVisibility(View.GONE);
        } else {
            adapter.removeFooter();
            canLoadMore = false;
        }

    }

    /**
     * Needs activity to be set, because both the layout manager and the presenter's token are
     * taken from it.
     */
    void initViews(View view) {
        emptyView = view.findViewById(R.id.no_order);
        ordersList = view.findViewById(R.id.order_active);
        reloadButton = view.findViewById(R.id.reload);
        networkContainer = view.findViewById(R.id.network_container);
        mainContainer = view.findViewById(R.id.main_container);
        loadContainer = view.findViewById(R.id.load_container);

        adapter = new OrderAdapter(this);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ordersList.setLayoutManager(layoutManager);
        ordersList.setAdapter(adapter);

        Token token = activity.getSavedToken(activity);
        // The presenter receives the saved token string, and every request it makes uses that
        // token.
        presenter = new OrderListPresenter(activity, this, token.getToken());

    }

    /**
     * canLoadMore is turned off before the request, so further scroll events cannot start a second
     * load. It is turned back on when a page loads or fails.
     */
    public void loadNextPage() {
        canLoadMore = false;
        loadMoreTask = new LoadMoreTask();
        loadMoreTask.execute((Void) null);
    }

    /**
     * doInBackground does no work. The task only puts the loading footer on screen in onPreExecute
     * and then starts the request in onPostExecute, both on the main thread, so the footer is
     * visible before the request begins.
     */
    private class LoadMoreTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            List<Footer> footers = new ArrayList<>();

            // The footer button is removed before the loading footer is added, so the two never
            // show together.
            adapter.removeFooterButton();
            footers.add(new Footer());
            adapter.addFooters(footers);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            // By this time page has already been moved forward by the last successful load, so
            // this requests the following page.
            currentUrl = "service-orders?page=" + page + "&type=" + orderType.toLowerCase() + "&chargeType=" + activity.orderFilter;
            presenter.loadOrderList(currentUrl);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment that the system made again (after a rotation) has only its arguments.
        activity = (MyOrdersActivity) getActivity();
        // activity and orderType are read first because initViews and the URL below both depend on
        // them.
        orderType = getArguments().getString("orderType");
        View view = inflater.inflate(R.layout.fragment_my_orders, container, false);
        initViews(view);
        setupListeners();

        currentUrl = "service-orders?page=" + page + "&type=" + orderType.toLowerCase() + "&chargeType=" + activity.orderFilter;
        // The first request is for the current value of page, which is 1 for a new fragment.
        presenter.loadOrderList(currentUrl);
        return view;
    }

    /**
     * Passes the whole order as an intent extra. The status name is upper-cased before the
     * comparison, so its case does not matter; any order whose status is not finished also closes
     * this activity.
     */
    public void openOrderDetail(OrderResponse order) {
        Intent detailIntent = new Intent(activity, OrderDetailActivity.class);
        detailIntent.putExtra(ExtraKeys.orderTag, order);
        startActivity(detailIntent);
        getActivity().overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);

        if(!order.getStatus().getName().toUpperCase().equals(StorageKeys.statusFinished)) {
            activity.finish();
        }
    }

    /**
     * orderType is kept in the arguments, which the system gives back to the fragment it makes
     * again with the constructor below; onCreateView calls orderType.toLowerCase() and reads
     * activity.orderFilter.
     */
    public MyOrdersFragment(MyOrdersActivity activity, String orderType) {
        this.activity = activity;
        this.orderType = orderType;
        Bundle arguments = new Bundle();
        arguments.putString("orderType", orderType);
        setArguments(arguments);
    }

    /**
     * Leaves activity and orderType unset; onCreateView fills in both before they are used.
     */
    public MyOrdersFragment() {
    }
}
