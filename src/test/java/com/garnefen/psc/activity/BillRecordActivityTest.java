/*
 * Checks the invoice list screen, whose refresh layout loads ten rows a page. The tests add twelve
 * invoices to the backend and count the rows after a frame has run. To make calls fail, they point
 * the psc.api.host property at port 1. failedPull, which BillActivityTest shares, swaps the host
 * for the length of one pull, waits until the layout is back in RefreshState.None, then puts back
 * the host it is given. Callers must therefore pass the real backend URL, or every later call
 * would fail too.
 */
package com.garnefen.psc.activity;

import static com.garnefen.psc.activity.BillActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnefen.psc.AppTest;
import com.garnefen.psc.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BillRecordActivityTest extends AppTest {

    private static RecyclerView rows(BillRecordActivity a) {
        return a.findViewById(R.id.bill_record_viewPage);
    }

    /** Rows shown, after a frame has laid them out. */
    private static int shown(BillRecordActivity a) {
        // Runs 20 ms of the main looper first, so adapter updates posted from a network callback
        // are applied before counting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        return rows(a).getAdapter().getItemCount();
    }

    private void twelveGuestInvoices() {
        synchronized (backend) {
            JsonArray invoices = backend.data().getAsJsonArray("invoices");
            // The invoice at index 2 is the template. deepCopy keeps the template and each copy
            // apart, so changing one copy's id, userId or createDate does not touch the others.
            JsonObject seed = invoices.get(2).getAsJsonObject();
            for (int i = 0; i < 12; i++) {
                JsonObject inv = seed.deepCopy();
                inv.addProperty("id", 10 + i);
                inv.addProperty("userId", 1002);
                // Each copy gets its own id, from 10 up to 21, and its own createDate.
                inv.addProperty("createDate", "2024-04-" + (10 + i) + " 10:00:00");
                invoices.add(inv);
            }
        }
    }

    /** A pull whose call finds no server (nothing listens on port 1), waited out until the layout is idle again. */
    static void failedPull(android.app.Activity a, int layoutId, boolean more, String host) {
        System.setProperty("psc.api.host", "http://127.0.0.1:1");
        pull(a, layoutId, more);
        SmartRefreshLayout layout = a.findViewById(layoutId);
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Waits on the layout state rather than the row count, because a failed call leaves
            // the rows as they were.
            return layout.getState() == RefreshState.None;
        });
        System.setProperty("psc.api.host", host);
    }

    @Test
    public void failedLoadsEndTheirPullAndKeepThePage() throws Exception {
        login("guest");
        twelveGuestInvoices();
        // The host is bad only while the activity is built, so only the first load fails; it is
        // restored before any pull.
        System.setProperty("psc.api.host", "http://127.0.0.1:1");
        BillRecordActivity a = Robolectric.buildActivity(BillRecordActivity.class).setup().get();
        System.setProperty("psc.api.host", backend.url());
        pull(a, R.id.BillRecordRefreshLayout, true); // after a failed first load, a pull up appends page 2
        // Twelve invoices make pages of 10 and 2, so 2 rows shown means page 2 came.
        waitFor(() -> shown(a) == 2);
        pull(a, R.id.BillRecordRefreshLayout, false);
        // A pull down replaces the rows with page 1.
        waitFor(() -> shown(a) == 10);
        failedPull(a, R.id.BillRecordRefreshLayout, false, backend.url());
        failedPull(a, R.id.BillRecordRefreshLayout, true, backend.url());
        pull(a, R.id.BillRecordRefreshLayout, true); // page 2 again, not 3
        // The 2 rows of page 2 join the 10 of page 1.
        waitFor(() -> shown(a) == 12);
    }

    @Test
    public void listsInvoicesAndOpensOne() throws Exception {
        login("demo");
        BillRecordActivity a = Robolectric.buildActivity(BillRecordActivity.class).setup().get();
        // The demo user has 3 invoices.
        waitFor(() -> shown(a) == 3);
        View first = rows(a).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2024-03-07 15:00:00|已开票|￥30.00元|", texts(first));
        first.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BillRecordInfoActivity.class.getName(), next.getComponent().getClassName());
        // The key extra carries the row's invoice id as a string.
        assertEquals("3", next.getStringExtra("key"));
    }

    @Test
    public void pagesShowsNoDataThenTheListAgain() throws Exception {
        login("guest"); // no invoices yet
        BillRecordActivity a = Robolectric.buildActivity(BillRecordActivity.class).setup().get();
        // With no invoices the no-data text shows and the list layout is gone. After the copies
        // are added, a pull down swaps the two back and shows page 1.
        waitFor(() -> a.findViewById(R.id.bill_record_isHaveData_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.layout_bill).getVisibility());
        twelveGuestInvoices();
        pull(a, R.id.BillRecordRefreshLayout, false);
        waitFor(() -> shown(a) == 10);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_bill).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bill_record_isHaveData_text).getVisibility());
        pull(a, R.id.BillRecordRefreshLayout, true);
        waitFor(() -> shown(a) == 12);
    }
}
