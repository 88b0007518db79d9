/*
 * Tests the membership purchase screen. It loads two packages (yearly first and selected) and an
 * activity text. A month counter appears for the monthly package, and the paid amount is the price
 * times the months. Buying needs a login and an installed payment app. The chosen app decides the
 * result: the WECHAT flow hands a pay request to the SDK, while the ALIPAY flow creates an order
 * and shows the unpaid answer. The invoice link in the tip text opens the order list only after
 * login.
 */
package com.garnefen.psc.activity;

import static com.garnefen.psc.PayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.garnefen.psc.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OpenVipActivityTest extends AppTest {

    private OpenVipActivity open() {
        OpenVipActivity a = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        // The screen is ready once both package rows are bound.
        waitFor(() -> a.vipRecyclerView.getChildCount() == 2);
        return a;
    }

    private void plusOneMonth(OpenVipActivity a) {
        // amountView's children read －, count, ＋, so index 2 adds a month.
        a.amountView.getChildAt(2).performClick();
    }

    private JsonObject lastOrder() {
        JsonArray orders = backend.data().getAsJsonArray("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    public void listsChannel4PackagesFirstSelectedAndActivityText() {
        OpenVipActivity a = open();
        String rows = texts(a.vipRecyclerView);
        assertTrue(rows, rows.startsWith("VIP年度会员|298元/年|") && rows.contains("VIP月度会员|39.9元/月|"));
        assertTrue(a.vipAdapter.selectedStates.get(0));
        assertEquals("实付金额：￥298.0", a.payMoneyText.getText().toString());
        waitFor(() -> a.illustrateText.getVisibility() == View.VISIBLE);
        assertEquals("开通年度会员赠送两份企业深度信用报告", a.illustrateText.getText().toString());
        assertEquals(View.VISIBLE, a.activityLayout.getVisibility());
    }

    @Test
    public void monthlyPackageShowsAmountAndPriceFollowsMonths() {
        OpenVipActivity a = open();
        a.vipRecyclerView.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, a.amountView.getVisibility());
        assertEquals("开通月度会员", a.vipTypeText.getText().toString());
        plusOneMonth(a);
        // 39.9 per month times 2 months gives 79.8.
        assertEquals("实付金额：￥79.8", a.payMoneyText.getText().toString());
        a.vipRecyclerView.getChildAt(0).performClick();
        assertEquals(View.GONE, a.amountView.getVisibility());
        assertEquals("开通年度会员", a.vipTypeText.getText().toString());
        a.vipRecyclerView.getChildAt(1).performClick(); // the month count starts again at 1
        assertEquals("－|1|＋|", texts(a.amountView));
        assertEquals("实付金额：￥39.9", a.payMoneyText.getText().toString());
    }

    @Test
    public void buyingNeedsLoginAndWechatThenHandsPayReqToSdk() throws Exception {
        OpenVipActivity a = open();
        int orders = backend.data().getAsJsonArray("orders").size();
        a.payOkButton.performClick();
        // Without a login the button only shows a dialog and creates no order.
        assertTrue(dialogText().contains("请先登录，才能开通会员！"));
        login("demo");
        // The last payment option tapped wins, here the WECHAT one.
        a.zfbLayout.performClick();
        a.wxLayout.performClick();
        a.payOkButton.performClick();
        // Without the app installed, the prompt links to its market page and the order count stays
        // the same.
        assertEquals("market://details?id=" + WECHAT, installPrompt(a, "手机没有安装微信"));
        assertEquals(orders, backend.data().getAsJsonArray("orders").size());

        install(WECHAT);
        a.payOkButton.performClick();
        waitFor(() -> wechatSdkGotPayReq());
        assertEquals("VIP年度会员", lastOrder().get("reportName").getAsString());
        // The order is stored unpaid (payStatus "0") while the SDK holds the request.
        assertEquals("0", lastOrder().get("payStatus").getAsString());
    }

    @Test
    public void alipayOrdersTheMonthsAndShowsTheUnpaidAnswer() throws Exception {
        login("demo");
        install(ALIPAY);
        OpenVipActivity a = open();
        a.vipRecyclerView.getChildAt(1).performClick();
        plusOneMonth(a);
        a.zfbLayout.performClick();
        a.payOkButton.performClick();
        waitFor(() -> dialogText().startsWith("支付失败|"));
        JsonObject order = lastOrder();
        assertEquals("VIP月度会员", order.get("reportName").getAsString());
        // The month count goes into reportNum, and actualPrice is 2 × 39.9 with two decimals.
        assertEquals(2, order.get("reportNum").getAsInt());
        assertEquals("79.80", order.get("actualPrice").getAsString());
        assertEquals("4", order.get("reportChannel").getAsString());
    }

    @Test
    public void invoiceLinkOpensBillActivityBehindLogin() throws Exception {
        OpenVipActivity a = open();
        // The first clickable span within the first 16 characters of the tip is the invoice link.
        ClickableSpan link = ((Spanned) a.tipText.getText()).getSpans(0, 16, ClickableSpan.class)[0];
        link.onClick(a.tipText);
        assertTrue(dialogText().contains("请先登录"));
        // Before login the link only shows the dialog and starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        login("demo");
        link.onClick(a.tipText);
        assertEquals(BillActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
