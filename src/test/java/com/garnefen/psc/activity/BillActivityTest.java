/*
 * Drives the order list for invoicing under Robolectric against the test backend. Each test logs
 * in, opens the screen and, before acting, waits through settle. settle waits until frames have
 * run, no backend call is in flight and the expected row count is shown. Filters are chosen
 * through the spinner and paging through pulls on the refresh layout, so each page must have
 * arrived before the next pull or the counts would mix pages. Ticked rows and the next button
 * produce the intent to BillSubmitActivity, whose checkData extra is a JSON array of the ticked
 * orders.
 */
package com.garnefen.psc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garnefen.psc.AppTest;
import com.garnefen.psc.R;
import com.google.gson.JsonElement;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.adapter.BillAdapter;
import app.model.OrderItem;

public class BillActivityTest extends AppTest {

    /** No call to this test's backend is running (OkHttp names its thread after the URL while a call and its callback run). */
    boolean quiet() {
        // Matches threads by name prefix, so only calls to this backend's URL count; calls a test
        // sends to port 1 are never seen here, which is why failedPull waits on the layout state
        // instead.
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp " + backend.url()));
    }

    /** waitFor with the clock running, so that frames (layout, spinner selection events) come too. */
    void settle(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll advances the main looper's clock by 20 ms before testing, so posted and
            // delayed messages run. Because quiet is tested first, a condition that already holds
            // is still not accepted while an answer is on its way.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return quiet() && condition.getAsBoolean();
        });
    }

    /** Pull up (more = true) or down on the screen's refresh layout, as the user's drag does. */
    static void pull(Activity a, int layoutId, boolean more) {
        SmartRefreshLayout layout = a.findViewById(layoutId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // an earlier pull's closing animation
        // The two seconds that follow run the layout's own animation and what it posts to the main
        // looper; the network answer may still be pending, so callers settle or wait afterwards.
        if (more) layout.autoLoadMore(); else layout.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static RecyclerView rows(Activity a) {
        // The resource is named viewPage but holds the RecyclerView of order rows.
        return a.findViewById(R.id.bill_record_viewPage);
    }

    private static BillAdapter adapter(Activity a) {
        return (BillAdapter) rows(a).getAdapter();
    }

    /**
     * The position must be bound on screen: findViewHolderForAdapterPosition returns null
     * otherwise, and the cast and click would then throw.
     */
    private static void tick(Activity a, int position) {
        ((BillAdapter.BillHolder) rows(a).findViewHolderForAdapterPosition(position)).checkBox.performClick();
    }

    private BillActivity open() {
        // setup runs create through resume; the loads it starts answer on other threads, so the
        // adapter may still be empty here.
        BillActivity a = Robolectric.buildActivity(BillActivity.class).setup().get();
        // the first loads (可开发票 from initData and from the spinner) are both in before the test acts
        settle(() -> adapter(a).getItemCount() > 0);
        return a;
    }

    /** Chooses a filter row and waits for its page. */
    private void filter(BillActivity a, int position, int rows) {
        ((Spinner) a.findViewById(R.id.billSpinner)).setSelection(position);
        // Equality rather than a minimum, so the previous filter's page does not satisfy the wait
        // unless it happens to have the same size.
        settle(() -> adapter(a).getItemCount() == rows);
    }

    @Test
    public void listsOrdersAndSendsTheTickedOneToSubmit() throws Exception {
        login("demo");
        BillActivity a = open();
        BillAdapter.BillHolder row = (BillAdapter.BillHolder) rows(a).findViewHolderForAdapterPosition(0);
        // The row's texts in view order, each followed by a separator.
        assertEquals("|企业基础信用报告|报告订单|2024-03-13|￥50.00|", texts(row.itemView));
        tick(a, 0);
        a.findViewById(R.id.bill_next_btn).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BillSubmitActivity.class.getName(), next.getComponent().getClassName());
        JSONArray sent = JSON.parseArray(next.getStringExtra("checkData"));
        assertEquals(1, sent.size());
        assertEquals("5013", sent.getJSONObject(0).getString("reportId"));
        assertEquals("50.00", sent.getJSONObject(0).getString("orderPrice"));
    }

    @Test
    public void filtersPagesAndShowsNoData() throws Exception {
        login("demo");
        BillActivity a = open();
        // Pages hold 10 rows. The 13 paid orders come as 10 on this page and 3 on the first
        // load-more, and a second load-more adds nothing and only toasts 无更多数据.
        filter(a, 0, 10); // 全部: 13 paid orders, page 1
        pull(a, R.id.RecordRefreshLayout, true);
        settle(() -> adapter(a).getItemCount() == 13);
        pull(a, R.id.RecordRefreshLayout, true);
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
        filter(a, 2, 4); // 已开发票
        // isReceive is "1" for invoiced orders and "0" for open ones, so each filter's page holds
        // only its own kind.
        for (OrderItem o : adapter(a).bills) assertEquals("1", o.getIsReceive());
        filter(a, 1, 9); // 可开发票
        for (OrderItem o : adapter(a).bills) assertEquals("0", o.getIsReceive());
        // Locked because the backend's server thread reads the same data. Once every order is
        // marked received, the 可开发票 filter has nothing, so a pull down shows the no-data text and
        // hides the list.
        synchronized (backend) {
            for (JsonElement o : backend.data().getAsJsonArray("orders")) o.getAsJsonObject().addProperty("isReceive", "1");
        }
        pull(a, R.id.RecordRefreshLayout, false);
        settle(() -> a.findViewById(R.id.noDataTextView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.recordLinearLayout).getVisibility());
        // After the change all orders count as invoiced, so 已开发票 now fills a full page of 10 and
        // the list layout is shown again.
        filter(a, 2, 10);
        assertEquals(View.VISIBLE, a.findViewById(R.id.recordLinearLayout).getVisibility());
    }

    @Test
    public void failedLoadsEndTheirPullAndKeepThePage() throws Exception {
        login("demo");
        // Set before the activity is built, so its first loads fail.
        System.setProperty("psc.api.host", "http://127.0.0.1:1"); // nothing listens there
        BillActivity a = Robolectric.buildActivity(BillActivity.class).setup().get();
        pull(a, R.id.RecordRefreshLayout, true); // no page has come yet
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
        System.setProperty("psc.api.host", backend.url());
        filter(a, 0, 10);
        // A failed refresh and a failed load-more on top of page 1 must leave the page counter
        // alone. The next real load-more then fetches page 2, whose 3 rows make 13.
        BillRecordActivityTest.failedPull(a, R.id.RecordRefreshLayout, false, backend.url());
        BillRecordActivityTest.failedPull(a, R.id.RecordRefreshLayout, true, backend.url());
        pull(a, R.id.RecordRefreshLayout, true); // page 2 again, not 3
        settle(() -> adapter(a).getItemCount() == 13);
    }

    @Test
    public void nextNeedsATickAndNoInvoicedOrderAndRecordsOpen() throws Exception {
        login("demo");
        BillActivity a = open();
        filter(a, 2, 4);
        // With nothing ticked, next shows the first dialog. Ticking an already invoiced row then
        // shows the second dialog, and no screen is started.
        a.findViewById(R.id.bill_next_btn).performClick();
        assertTrue(dialogText().contains("请选择开具的发票！"));
        tick(a, 0);
        a.findViewById(R.id.bill_next_btn).performClick();
        assertTrue(dialogText().contains("存在已开发票无法继续开票！"));
        filter(a, 1, 9);
        ((android.widget.CheckBox) a.findViewById(R.id.checkBoxAll)).performClick();
        a.findViewById(R.id.bill_next_btn).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(9, JSON.parseArray(next.getStringExtra("checkData")).size());
        // The records link opens the invoice list.
        a.findViewById(R.id.bill_record_text).performClick();
        assertEquals(BillRecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
