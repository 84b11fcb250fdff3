/*
 * Tests the orders screen: a ViewPager with a current tab and a finished tab, each a fragment
 * holding a RecyclerView. The first test covers paging of the current list with a loading footer,
 * cancelling with a reason, rating a finished order, and opening its detail. The second checks
 * that a reused row shows only its own order's rating and buttons. The third covers an empty tab,
 * an offline start with reload, recreation, and an expired token. Orders are placed through
 * TestOrders and moved through their states with OrderRoutes. tab finds each page by the tag
 * FragmentPagerAdapter gives it, and notices records the exact changes an adapter reports.
 */
package com.fenmetra.honestidad.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.TestOrders;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.server();
    }

    /** The order list of a tab (0 current, 1 finished). */
    static RecyclerView tab(MyOrdersActivity screen, int position) {
        // The tag is the one FragmentPagerAdapter builds from the pager id and position. The
        // fragment's view must exist, which holds for both tabs once setup has run.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + position)
                .getView().findViewById(R.id.order_active);
    }

    /**
     * What an adapter tells its list from now on: "+start,count" inserted, "-" removed, "~" changed,
     * "*" everything.
     */
    static List<String> notices(RecyclerView.Adapter<?> adapter) {
        // Only changes reported after registration are recorded, which is why the first test
        // registers before the server answers.
        List<String> notices = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { notices.add("*"); }
            @Override public void onItemRangeChanged(int start, int count) { notices.add("~" + start + "," + count); }
            @Override public void onItemRangeInserted(int start, int count) { notices.add("+" + start + "," + count); }
            @Override public void onItemRangeRemoved(int start, int count) { notices.add("-" + start + "," + count); }
        });
        return notices;
    }

    /**
     * The position must have a bound view holder, hence the scroll back and the wait before row 0
     * is used again.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void currentAndFinishedOrdersPageAreCancelledRatedAndOpened() {
        Token token = TestBackend.signIn(context, "mis.pedidos@correo.mx");
        OrderRoutes orders = TestBackend.server().orders;
        // Thirty litres, express, paid in cash. The order is then accepted, sent on its way and
        // finished, so it belongs in the finished tab.
        String delivered = TestOrders.place(context, token.getToken(), "express", TestOrders.stationaryGas(30, "cash")).getPid();
        orders.accept(delivered, "Luis", "Pérez", "5512345678", 19.44, -99.14);
        orders.onTheWay(delivered);
        orders.finish(delivered);
        String newest = null;
        // Eleven economic orders of 10 to 110 litres. The list shows ten per page, so the
        // eleventh, placed last and kept in newest, heads the first page, and the oldest falls to
        // the second page.
        for (int i = 1; i <= 11; i++) {
            newest = TestOrders.place(context, token.getToken(), "economic", TestOrders.stationaryGas(10 * i, "cash")).getPid();
        }

        // The dashboard opens the gas orders.
        Intent intent = new Intent(context, MyOrdersActivity.class).putExtra(ExtraKeys.ordersTypeKey, ExtraKeys.gasType);
        MyOrdersActivity screen;
        List<String> notices;
        // The server answers the first page once the test watches what the list is told.
        synchronized (orders) {
            screen = Robolectric.buildActivity(MyOrdersActivity.class, intent).setup().get();
            // The observer is registered while the lock is held, so it also catches the first
            // page's insert.
            notices = notices(tab(screen, 0).getAdapter());
        }
        // Ten current orders fill the first page; the one finished order fills the other tab.
        TestBackend.await(() -> tab(screen, 0).getAdapter().getItemCount() == 10 && tab(screen, 1).getAdapter().getItemCount() == 1);
        RecyclerView current = tab(screen, 0);
        // The newest order is first, with its pid shown upper-cased.
        assertEquals(newest.toUpperCase(), ((TextView) row(current, 0, R.id.id)).getText().toString());
        assertEquals(View.VISIBLE, row(current, 0, R.id.container_cancel).getVisibility());
        // Scrolled to its end, the tab brings the next page, and then finds no more.
        current.scrollBy(0, 100000);
        // Eleven items, with type 0 at index 10, means the second page's order has replaced the
        // footer.
        TestBackend.await(() -> current.getAdapter().getItemCount() == 11 && current.getAdapter().getItemViewType(10) == 0);
        current.scrollBy(0, 100000);
        // Twelve items right after the scroll: the footer is added at once, while the request for
        // the third page is still pending.
        assertEquals(12, current.getAdapter().getItemCount());
        // The empty third page removes the footer, so the list is back to eleven. The recorded
        // notices: "+0,10" for the first page, "*" for the footer, "-10,1" and "+10,1" when it
        // gives way to the eleventh order, then "*" and "-11,1" for the second footer.
        TestBackend.await(() -> current.getAdapter().getItemCount() == 11);
        // The list is told of each page and footer that comes and goes.
        assertEquals(Arrays.asList("+0,10", "*", "-10,1", "+10,1", "*", "-11,1"), notices);

        current.scrollToPosition(0);
        // After the scroll back, row 0 needs a frame to be bound before it can be clicked.
        TestBackend.await(() -> current.findViewHolderForAdapterPosition(0) != null);
        row(current, 0, R.id.cancel).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        cancel.findViewById(R.id.accept_button).performClick();
        // Accepting with an empty reason sets the error on the reason field and sends nothing.
        assertEquals(screen.getString(R.string.cancellation_reason), ((EditText) cancel.findViewById(R.id.cancel_desc)).getError());
        ((EditText) cancel.findViewById(R.id.cancel_desc)).setText("Ya no lo necesito");
        cancel.findViewById(R.id.accept_button).performClick();
        // The cancelled order leaves the current list: 11 becomes 10.
        TestBackend.await(() -> current.getAdapter().getItemCount() == 10);
        assertEquals(screen.getString(R.string.order_canceled), ShadowToast.getTextOfLatestToast());
        assertEquals(OrderRoutes.CANCELLED, orders.order(newest).getAsJsonObject("status").get("name").getAsString());

        RecyclerView finished = tab(screen, 1);
        // 30 litres at $11.50 and the express service, plus 16% IVA.
        assertEquals("$440.80", ((TextView) row(finished, 0, R.id.price)).getText().toString());
        row(finished, 0, R.id.rate).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        // Picking the fifth flame sets a five-star rating, which the server stores as
        // driverRating.
        rating.findViewById(R.id.flame_5).performClick();
        rating.findViewById(R.id.send).performClick();
        TestBackend.await(() -> screen.getString(R.string.successful_qualification).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, orders.order(delivered).getAsJsonObject("rating").get("driverRating").getAsInt());
        // Once rated, the row shows the stars and hides the rate button.
        assertEquals(View.VISIBLE, row(finished, 0, R.id.container_rate).getVisibility());
        assertEquals(View.GONE, row(finished, 0, R.id.container_rate_button).getVisibility());

        row(finished, 0, R.id.detail).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the whole OrderResponse as a parcelable extra.
        assertEquals(delivered, ((OrderResponse) detail.getParcelableExtra(ExtraKeys.orderTag)).getPid());
        // Opening the detail keeps the list screen open underneath.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRecycledRowShowsItsOwnOrdersRating() {
        Token token = TestBackend.signIn(context, "mis.calificaciones@correo.mx");
        OrderRoutes orders = TestBackend.server().orders;
        // A cancelled order is among the finished ones too.
        String cancelled = TestOrders.place(context, token.getToken(), "economic", TestOrders.stationaryGas(20, "cash")).getPid();
        // The order's status name is set directly in the server's JSON, which is enough to place
        // it among the finished orders.
        orders.order(cancelled).getAsJsonObject("status").addProperty("name", OrderRoutes.CANCELLED);
        // Two finished orders, rated 1 and then 5. Newest first, the 5-star order is at position
        // 0, the 1-star order at 1 and the cancelled one at 2.
        for (int stars : new int[] {1, 5}) {
            String pid = TestOrders.place(context, token.getToken(), "economic", TestOrders.stationaryGas(20, "cash")).getPid();
            orders.accept(pid, "Luis", "Pérez", "5512345678", 19.44, -99.14);
            orders.onTheWay(pid);
            orders.finish(pid);
            orders.order(pid).getAsJsonObject("rating").addProperty("driverRating", stars);
        }
        Intent intent = new Intent(context, MyOrdersActivity.class).putExtra(ExtraKeys.ordersTypeKey, ExtraKeys.gasType);
        RecyclerView finished = tab(Robolectric.buildActivity(MyOrdersActivity.class, intent).setup().get(), 1);
        // All three orders come back in the finished tab.
        TestBackend.await(() -> finished.getAdapter().getItemCount() == 3);

        // The row of the order rated 5 is used again for the one rated 1.
        RecyclerView.ViewHolder row = finished.getAdapter().createViewHolder(finished, 0);
        finished.getAdapter().bindViewHolder(row, 0);
        finished.getAdapter().bindViewHolder(row, 1);
        ImageView second = row.itemView.findViewById(R.id.flame2);
        // After binding the 5-star order, the 1-star bind must reset the second flame to empty
        // rather than keep it lit.
        assertEquals(R.drawable.ic_empty_star, shadowOf(second.getDrawable()).getCreatedFromResId());
        // Used again for the cancelled order, it offers neither stars nor rating nor cancelling.
        finished.getAdapter().bindViewHolder(row, 2);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.container_rate).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.container_rate_button).getVisibility());
        // A cancelled order hides its stars, its rate button and its cancel control, even on a row
        // that showed them before.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.container_cancel).getVisibility());
    }

    @Test
    public void tabsWithoutOrdersShowNoneAndALostSessionCloses() {
        Token token = TestBackend.signIn(context, "solo.gas@correo.mx");
        // The person has only a gas order, so the water tab has nothing to show.
        TestOrders.place(context, token.getToken(), "economic", TestOrders.stationaryGas(40, "cash"));

        // The gas order is not among the water orders: the server's 404 is an empty tab.
        // Opened offline, a tab offers the reload, which asks again.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the reload.
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network makes the tab start offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        Intent water = new Intent(context, MyOrdersActivity.class).putExtra(ExtraKeys.ordersTypeKey, ExtraKeys.waterType);
        ActivityController<MyOrdersActivity> controller = Robolectric.buildActivity(MyOrdersActivity.class, water).setup();
        View tab = controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":0").getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.network_container).getVisibility());
        // Restoring the network before tapping reload lets the repeated request reach the server.
        shadowOf(manager).setActiveNetworkInfo(network);
        tab.findViewById(R.id.reload).performClick();
        View empty = tab.findViewById(R.id.no_order);
        // The server's 404 for water orders is shown as the empty-tab view.
        TestBackend.await(() -> empty.getVisibility() == View.VISIBLE);
        // Turned, the screen is made again with its tabs, which ask for their orders again.
        MyOrdersActivity turned = controller.recreate().get();
        // The views looked up before belong to the destroyed activity, so the tab is looked up
        // again on the recreated one.
        View emptyAgain = turned.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":0").getView().findViewById(R.id.no_order);
        TestBackend.await(() -> emptyAgain.getVisibility() == View.VISIBLE);

        // A token the server does not know, saved as the session.
        token.setToken("caducada");
        SharedPrefs.putObject(context, StorageKeys.tokenKey, token);
        MyOrdersActivity lost = Robolectric.buildActivity(MyOrdersActivity.class, water).setup().get();
        // With its token rejected, the screen closes itself, and the stored token is cleared, so
        // the next start shows the login screen.
        TestBackend.await(lost::isFinishing);
        assertNull(SharedPrefs.getString(context, StorageKeys.tokenKey));
    }
}
