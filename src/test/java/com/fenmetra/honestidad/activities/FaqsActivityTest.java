/*
 * Checks the FAQ screen's recovery from a failed first load and its expandable rows. The outage is
 * set before the activity is built, so the first request fails and the network panel shows. Reload
 * then fetches the list, and the rows are compared with the backend's English set. Tapping a
 * question reveals its answer.
 */
package com.fenmetra.honestidad.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer.Reply;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FaqsActivityTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    @Test
    public void theFaqsShowAndOneOpensToItsAnswer() {
        // The first load fails; reload asks again.
        TestBackend.server().outages.put("GET faqs", new Reply(503, "Servicio no disponible"));
        FaqsActivity activity = Robolectric.buildActivity(FaqsActivity.class).setup().get();
        // A failed load shows the network panel, which holds the reload button.
        TestBackend.await(() -> activity.findViewById(R.id.network_container).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.reload).performClick();
        RecyclerView list = activity.findViewById(R.id.fdqs);
        // Reload only asks again, and rows appear asynchronously once the list arrives.
        TestBackend.await(() -> list.getChildCount() > 0);

        // The rows are compared with the backend's English set, both in count and in the first
        // question.
        List<JsonObject> faqs = TestBackend.server().info.faqs("english");
        assertEquals(faqs.size(), list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        TextView answer = row.findViewById(R.id.answer);
        assertEquals(faqs.get(0).get("question").getAsString(), ((TextView) row.findViewById(R.id.question)).getText().toString());
        // Answers start hidden.
        assertEquals(View.GONE, answer.getVisibility());

        row.findViewById(R.id.container_question).performClick();
        // The answer is read from child 0 again after the wait, as the row may have been rebound
        // to show it.
        TestBackend.await(() -> list.getChildAt(0).findViewById(R.id.answer).getVisibility() == View.VISIBLE);
        assertEquals(faqs.get(0).get("answer").getAsString(), ((TextView) list.getChildAt(0).findViewById(R.id.answer)).getText().toString());
    }
}
