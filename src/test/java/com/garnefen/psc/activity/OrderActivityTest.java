/*
 * Checks that the order list screen loads its page with the logged-in user's token and platform
 * appended. It also checks how payByApp routes each pay type when only ALIPAY is installed: a
 * wxPay request gives a market install prompt for WECHAT, and an aliPay request for UNPAID ends in
 * a failure dialog.
 */
package com.garnefen.psc.activity;

import static com.garnefen.psc.PayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.garnefen.psc.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderActivityTest extends AppTest {

    @Test
    public void loadsMyOrdersWithToken() throws Exception {
        login("demo");
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        assertEquals("https://h5.portal.example/myOrder?token=at-demo-1001&platform=android",
                shadowOf(a.webView).getLastLoadedUrl());
    }

    @Test
    public void payByAppOffersWechatInstallAndShowsUnpaidAlipay() throws Exception {
        login("demo");
        install(ALIPAY);
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        a.payByApp("{\"PayType\":\"wxPay\",\"orderId\":\"" + UNPAID + "\"}");
        assertEquals("market://details?id=" + WECHAT, installPrompt(a, "手机没有安装微信"));
        a.payByApp("{\"PayType\":\"aliPay\",\"orderId\":\"" + UNPAID + "\"}");
        // The dialog comes after the pay call returns, so the test polls with waitFor instead of
        // asserting at once.
        waitFor(() -> dialogText().startsWith("支付失败|"));
    }
}
