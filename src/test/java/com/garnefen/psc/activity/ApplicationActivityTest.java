package com.garnefen.psc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnefen.psc.AppTest;
import com.garnefen.psc.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.api.ApiClient;
import app.model.ParkInfo;

public class ApplicationActivityTest extends AppTest {
    ApplicationActivity activity;

    /** Starts the screen as the product grid does and waits for the cities and the first page. */
    private void start() {
        activity = Robolectric.buildActivity(ApplicationActivity.class, new Intent(app(), ApplicationActivity.class)).setup().get();
        // Four cities (the 地区 entry plus three) and ten rows show that the city list and the first
        // page have both arrived.
        until(() -> activity.citySpinner.getCount() == 4 && rows().size() == 10);
        settle();
    }

    /** Like waitFor, but lets the clock run so that layout passes and animations happen. */
    private static void until(BooleanSupplier condition) {
        waitFor(() -> {
            // idleFor moves the clock 50 ms per pass and runs delayed tasks that a plain idle
            // would leave queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Lets requests still in flight land and the refresh animations end. */
    private static void settle() {
        long end = System.currentTimeMillis() + 300;
        // Loops for at least 300 ms of real time, and each pass also advances the clock.
        until(() -> System.currentTimeMillis() > end);
        // A final 2 s of clock lets animations that are still scheduled finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        // Rows count only while the list is visible, so a hidden list gives an empty result and
        // waits can tell the no-data state apart.
        if (activity.parkAdapter.items != null && activity.parkListView.getVisibility() == View.VISIBLE)
            for (ParkInfo p : activity.parkAdapter.items) names.add(p.park_name + "/" + p.city + "/" + p.area);
        return names;
    }

    private static List<String> names(Spinner spinner) {
        List<String> names = new ArrayList<>();
        Adapter adapter = spinner.getAdapter();
        // Spinner items are maps, and areaName is the name shown.
        for (int i = 0; i < adapter.getCount(); i++) names.add(String.valueOf(((Map<?, ?>) adapter.getItem(i)).get("areaName")));
        return names;
    }

    /** Chooses a spinner entry and runs the looper just until the screen has taken the choice. */
    private void choose(Spinner spinner, int position) {
        Object name = ((Map<?, ?>) spinner.getItemAtPosition(position)).get("areaName");
        // Runs one task at a time, up to 100, and stops once city or area equals the chosen name,
        // so the query the choice sent can be read before its answer lands.
        spinner.setSelection(position, false);
        for (int i = 0; i < 100 && !name.equals(activity.city) && !name.equals(activity.area); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void citiesAndCountiesFilterTheParks() {
        start();
        assertEquals(List.of("地区", "福州市", "厦门市", "泉州市"), names(activity.citySpinner));
        choose(activity.citySpinner, 1);
        until(() -> activity.countySpinner.getCount() == 4 && rows().size() == 4);
        assertEquals(List.of("全部", "鼓楼区", "仓山区", "晋安区"), names(activity.countySpinner));
        assertEquals("闽江科创园/福州市/鼓楼区", rows().get(0));
        choose(activity.countySpinner, 1);
        until(() -> rows().size() == 2);
        assertEquals(List.of("闽江科创园/福州市/鼓楼区", "榕城数字产业园/福州市/鼓楼区"), rows());
        choose(activity.citySpinner, 2);
        // the park query sent on the city change carries the new city and no longer the old county
        assertEquals("厦门市", ApiClient.params.get("city"));
        assertFalse(ApiClient.params.containsKey("area"));
        // The county list is replaced, not extended: still four entries, now the new city's.
        until(() -> names(activity.countySpinner).size() == 4 && names(activity.countySpinner).contains("思明区") && rows().size() == 5);
        assertEquals(List.of("全部", "思明区", "湖里区", "集美区"), names(activity.countySpinner));
        assertTrue(rows().stream().allMatch(r -> r.contains("厦门市")));
        choose(activity.countySpinner, 1);
        activity.citySpinner.setSelection(0, false); // the city placeholder drops the county too
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the city removes both city and area from the query.
        assertFalse(ApiClient.params.containsKey("city") || ApiClient.params.containsKey("area"));
        assertEquals(0, activity.countySpinner.getSelectedItemPosition());
    }

    @Test
    public void pagesOfTenLoadMoreAndRefresh() {
        start();
        assertEquals("闽江科创园/福州市/鼓楼区", rows().get(0));
        activity.refreshLayout.autoLoadMore();
        until(() -> rows().size() == 13);
        settle();
        // The seed has 13 parks, so page two adds 3 rows. Another load-more finds nothing new:
        // rows stay at 13 and pageNo stays at 2.
        activity.refreshLayout.autoLoadMore();
        settle();
        assertEquals(13, rows().size());
        assertEquals(2, ApiClient.params.get("pageNo"));
        // A refresh goes back to the first page of ten.
        activity.refreshLayout.autoRefresh();
        until(() -> rows().size() == 10);
        assertEquals("闽江科创园/福州市/鼓楼区", rows().get(0));
    }

    @Test
    public void submittedSearchFiltersOrShowsNoData() {
        start();
        // The second argument submits the query; the test relies on a submitted query to trigger
        // the filtering.
        activity.searchView.setQuery("软件", true);
        until(() -> rows().size() == 1);
        assertEquals("鹭岛软件园/厦门市/思明区", rows().get(0));
        activity.searchView.setQuery("无此园区", true);
        // No match hides the list and shows the no-data text.
        until(() -> activity.noDataText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.parkListView.getVisibility());
        assertEquals("暂无数据", activity.noDataText.getText().toString());
    }

    @Test
    public void rowOpensParkDetail() {
        start();
        // Adapter position 1 is the second park; its id 2 is sent as the string extra "key".
        View row = activity.parkListView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("榕城数字产业园", ((TextView) row.findViewById(R.id.park_item_text)).getText().toString());
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("key"));
        ParkDetailActivity detail = Robolectric.buildActivity(ParkDetailActivity.class, intent).setup().get();
        // The detail page loads parkDetail with that id.
        assertEquals("https://h5.portal.example/parkDetail?id=2", shadowOf(detail.webView).getLastLoadedUrl());
    }
}
