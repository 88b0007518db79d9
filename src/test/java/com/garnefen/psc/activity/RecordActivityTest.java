/*
 * Drives the record list, whose RecordFragment reads the backend ten rows a page, opens detail
 * screens from rows, keeps its type across recreation and reloads after the clear dialog. open()
 * logs in and waits for the first page, keeping the activity in a so later steps can read started
 * intents and the fragment manager. Load-more and refresh are fired on the refresh layout, then
 * the main looper is idled before the adapter is polled.
 */
package com.garnefen.psc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.garnefen.psc.AppTest;
import com.garnefen.psc.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import app.model.EntRecord;

import app.ui.record.RecordFragment;

public class RecordActivityTest extends AppTest {

    /**
     * Set by open(); restoredFragmentKeepsItsType uses its own controller instead.
     */
    private RecordActivity a;

    /**
     * Returns the activity's first fragment once its adapter holds rows, so each test starts from
     * a loaded first page.
     */
    private RecordFragment open() throws Exception {
        login("demo");
        a = Robolectric.buildActivity(RecordActivity.class, new Intent(app(), RecordActivity.class)).setup().get();
        RecordFragment f = (RecordFragment) a.fragments.get(0);
        waitFor(() -> f.adapter.getItemCount() > 0);
        return f;
    }

    /**
     * A RecyclerView creates view holders only after measure and layout; a 5000-pixel-tall layout
     * gives the top rows holders, without which findViewHolderForAdapterPosition returns null.
     */
    private static View row(RecordFragment f, int position) {
        f.recyclerView.measure(0, 0);
        f.recyclerView.layout(0, 0, 1000, 5000);
        return f.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pagesSearchLogsAndRowOpensCompanyDetail() throws Exception {
        RecordFragment f = open();
        assertEquals(10, f.adapter.getItemCount());
        // Ten rows on the first page plus the two the load-more fetches make the twelve awaited
        // below.
        f.refreshLayout.autoLoadMore();
        // Idling two seconds lets the refresh layout's delayed load-more callback run before
        // polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> f.adapter.getItemCount() == 12);
        row(f, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DetaiListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/entDetail?id=91350100MA00001011X&entName=福州鼓楼医药有限公司", next.getStringExtra("keyword"));
        // a recreated view (detached, then attached again) loads page 1 again, not the page reached
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        waitFor(() -> f.adapter.getItemCount() > 0);
        assertEquals(10, f.adapter.getItemCount());
    }

    @Test
    public void failedLoadStopsIndicatorAndKeepsPage() throws Exception {
        RecordFragment f = open();
        // One failed refresh and one failed load-more against the backend must each stop the
        // indicator and keep the rows; the boolean picks load-more, as the successful pull with
        // true that follows shows.
        BillRecordActivityTest.failedPull(a, R.id.RecordRefreshLayout, false, backend.url());
        BillRecordActivityTest.failedPull(a, R.id.RecordRefreshLayout, true, backend.url());
        BillActivityTest.pull(a, R.id.RecordRefreshLayout, true);
        waitFor(() -> f.adapter.getItemCount() == 12); // page 2, not page 3
    }

    @Test
    public void restoredFragmentKeepsItsType() throws Exception {
        login("demo");
        ActivityController<RecordActivity> c = Robolectric.buildActivity(RecordActivity.class).setup();
        // recreate rebuilds the activity and restores its fragments from saved state, so the
        // fragment found again under type1 shows whether newInstance's type survives.
        c.get().getSupportFragmentManager().beginTransaction().add(RecordFragment.newInstance(1), "type1").commitNow();
        c.recreate();
        assertEquals(1, ((RecordFragment) c.get().getSupportFragmentManager().findFragmentByTag("type1")).type);
    }

    @Test
    public void clearAsksThenDeletesAndListReloadsEmptyUntilDataComes() throws Exception {
        RecordFragment f = open();
        a.clearButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting every company log leaves nothing to list, so the no-data text shows while the
        // container hides.
        waitFor(() -> f.noDataText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, f.container.getVisibility());
        JsonObject log = new JsonObject();
        log.addProperty("entUid", "91350100MA00009999X");
        log.addProperty("name", "福州新区科技有限公司");
        log.addProperty("date", "2024-04-01 10:00:00");
        log.addProperty("type", "0");
        // The backend data is read and changed while holding the backend's monitor.
        synchronized (backend) {
            JsonObject demo = backend.data().getAsJsonArray("users").get(0).getAsJsonObject();
            assertEquals(2, demo.getAsJsonArray("searchLogs").size()); // the person searches stay
            demo.getAsJsonArray("searchLogs").add(log);
        }
        // One company log added after the clear must come back on refresh as the single row,
        // showing the container again.
        f.refreshLayout.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> f.container.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, f.noDataText.getVisibility());
        assertEquals(1, f.adapter.getItemCount());
    }

    @Test
    public void personRowOpensPersonDetail() throws Exception {
        RecordFragment f = open();
        // the stand-in answers type 0 with company rows only, so the row comes as a person row would
        f.adapter.setItems(Collections.singletonList(
                new Gson().fromJson("{name:'张明',type:'1',personId:'p1001'}", EntRecord.class)));
        // The next layout in row() binds the replaced item only after the adapter is told its data
        // changed.
        f.adapter.notifyDataSetChanged();
        row(f, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), next.getComponent().getClassName());
        // A type 1 row opens PersonActivity with personId and personName in the keyword, where
        // company rows open DetaiListActivity.
        assertEquals("/personDetail?personId=p1001&personName=张明", next.getStringExtra("keyword"));
    }
}
