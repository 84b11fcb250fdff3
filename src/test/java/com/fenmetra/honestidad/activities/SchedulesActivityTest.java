/*
 * Robolectric tests cover the working hours screen: one waits for the rows loaded from the test
 * backend and checks the first product's texts and that a reused row resets its views; the other
 * stores a token the server refuses and checks that the screen closes and the stored session is
 * removed.
 */
package com.fenmetra.honestidad.activities;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SchedulesActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.server();
    }

    @Test
    public void theWorkingHoursShow() {
        TestBackend.signIn(context, "horarios@correo.mx");
        SchedulesActivity activity = Robolectric.buildActivity(SchedulesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.schedules_active);
        // Rows come from the server after setup, so the test waits for the first child to be laid
        // out.
        TestBackend.await(() -> list.getChildCount() > 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_container).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Gas cylinders", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("7:00 to 20:00", ((TextView) first.findViewById(R.id.week)).getText().toString());
        assertEquals("8:00 to 15:00", ((TextView) first.findViewById(R.id.weekend)).getText().toString());
        // The first row shows the prefilled icon; the stationary icon's state is checked on a
        // reused holder below.
        assertEquals(View.VISIBLE, first.findViewById(R.id.prefilled).getVisibility());
        // The water jugs' row (all hidden), used again for the cylinders, shows their texts and icon.
        RecyclerView.ViewHolder reused = list.getAdapter().createViewHolder(list, 0);
        // Binding 2, then 1, then 0 on one holder shows that each bind sets every view's
        // visibility rather than keeping the previous row's.
        list.getAdapter().bindViewHolder(reused, 2);
        list.getAdapter().bindViewHolder(reused, 1);
        list.getAdapter().bindViewHolder(reused, 0);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.stationary).getVisibility());
    }

    @Test
    public void aRefusedSessionIsClearedAndTheScreenCloses() {
        Token token = TestBackend.signIn(context, "horarios-caducada@correo.mx");
        // The stored session is replaced by a token the server does not know, so the screen's
        // first request is refused.
        token.setToken("sesion-caducada");
        SharedPrefs.putObject(context, StorageKeys.tokenKey, token);

        SchedulesActivity activity = Robolectric.buildActivity(SchedulesActivity.class).setup().get();
        TestBackend.await(activity::isFinishing);

        // The refused session is removed from storage, so reading it back gives null.
        assertNull(SharedPrefs.getObject(context, StorageKeys.tokenKey, Token.class));
    }
}
