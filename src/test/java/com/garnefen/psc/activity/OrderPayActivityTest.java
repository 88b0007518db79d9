/*
 * Checks that the pay screen appends token and platform to the store address built from its
 * keyword, joined with an ampersand since the keyword already has a query. With only ALIPAY
 * installed, payByApp prompts a WECHAT install for wxPay and shows a failure dialog for an aliPay
 * payment of UNPAID.
 */
package com.garnefen.psc.activity;

import static com.garnefen.psc.PayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garnefen.psc.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderPayActivityTest extends AppTest {

    @Test
    public void loadsStorePageAndPaysByApp() throws Exception {
        login("demo");
        install(ALIPAY);
        Intent intent = new Intent(app(), OrderPayActivity.class).putExtra("keyword", "/orderConfirm?goodsId=7&num=1");
        OrderPayActivity a = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        assertEquals("https://h5.store.example/orderConfirm?goodsId=7&num=1&token=at-demo-1001&platform=android",
                shadowOf(a.webView).getLastLoadedUrl());
        a.payByApp("{\"PayType\":\"wxPay\",\"orderId\":\"" + UNPAID + "\"}");
        assertEquals("market://details?id=" + WECHAT, installPrompt(a, "手机没有安装微信"));
        a.payByApp("{\"PayType\":\"aliPay\",\"orderId\":\"" + UNPAID + "\"}");
        waitFor(() -> dialogText().startsWith("支付失败|"));
    }
}
