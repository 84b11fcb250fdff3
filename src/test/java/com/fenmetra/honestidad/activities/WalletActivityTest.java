/*
 * Checks the wallet screen's balance summary and movement list against movements added in the test
 * backend for the signed-in person. The test waits until the list holds all three rows, then reads
 * the summary from the activity's content view and the newest movement from the top of the list.
 */
package com.fenmetra.honestidad.activities;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.dataobject.Token;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.server();
    }

    /**
     * A missing id, or a view that isn't a TextView, makes this throw and fails the test.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theBalanceAndMovementsShow() {
        Token token = TestBackend.signIn(context, "monedero@correo.mx");
        String pid = token.getPerson().getPid();
        // A credit of 1500, a charge of 200 and a held 300: available is 1500 − 200 − 300 = 1000,
        // and the held 300 shows as locked.
        TestBackend.server().info.addMovement(pid, "Bono por referido", 1500, "abono");
        TestBackend.server().info.addMovement(pid, "Pedido de gas", 200, "cargo");
        TestBackend.server().info.addMovement(pid, "Pedido en curso", 300, "retenido");

        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_wallet);
        // Rows arrive after setup, so the assertions wait until all three are laid out.
        TestBackend.await(() -> list.getChildCount() == 3);

        assertEquals("$1,000.00", text(activity.findViewById(android.R.id.content), R.id.available));
        assertEquals("$300.00", text(activity.findViewById(android.R.id.content), R.id.locked));
        // The movement added last sits at position 0, so the list runs newest first.
        View newest = list.getChildAt(0);
        assertEquals("Pedido en curso", text(newest, R.id.transaction_name));
        assertEquals("$300.00", text(newest, R.id.transaction_value));
        assertEquals("retenido", text(newest, R.id.transaction_operation));
        // With movements present, the empty-list message is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.no_transactions).getVisibility());
    }
}
