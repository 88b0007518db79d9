/*
 * Exercises the order-confirm screen, which builds its address from the keyword extra on the store
 * host plus token and platform, and sets its title. It hands a confirmed link on to
 * OrderPayActivity, passing the link as keyword. A keyword that would move the address to another
 * host loads nothing and hides the web view. payByApp is checked as on the order screen, with the
 * installed app the other way round.
 */
package com.garnefen.psc.activity;

import static com.garnefen.psc.PayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garnefen.psc.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderInfoActivityTest extends AppTest {

    /**
     * Runs the full setup so the web view has loaded its first address before the caller inspects
     * it.
     */
    private static OrderInfoActivity open(String keyword) {
        Intent intent = new Intent(app(), OrderInfoActivity.class).putExtra("keyword", keyword);
        return Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
    }

    @Test
    public void loadsStorePageAndConfirmOpensOrderPay() throws Exception {
        login("demo");
        OrderInfoActivity a = open("/orderConfirm?goodsId=7");
        assertEquals("https://h5.store.example/orderConfirm?goodsId=7&token=at-demo-1001&platform=android",
                shadowOf(a.webView).getLastLoadedUrl());
        assertEquals("订单确认", a.titleView.getText().toString());
        // direct must start exactly one screen, read back through the shadow's next started
        // intent.
        a.direct("/orderConfirm?goodsId=7&num=1");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/orderConfirm?goodsId=7&num=1", next.getStringExtra("keyword"));

        OrderInfoActivity other = open(".evil.example/orderConfirm?goodsId=7"); // another host: nothing loads
        assertNull(shadowOf(other.webView).getLastLoadedUrl());
        assertEquals(View.GONE, other.webView.getVisibility());
    }

    @Test
    public void payByAppOffersAlipayInstallAndHandsWechatPayReqToSdk() throws Exception {
        login("demo");
        install(WECHAT);
        OrderInfoActivity a = open("/orderConfirm?goodsId=7");
        a.payByApp("{\"PayType\":\"aliPay\",\"orderId\":\"" + UNPAID + "\"}");
        assertEquals("market://details?id=" + ALIPAY, installPrompt(a, "手机没有安装支付宝"));
        a.payByApp("{\"PayType\":\"wxPay\",\"orderId\":\"" + UNPAID + "\"}");
        // Only WECHAT is installed, so the wxPay request goes on to the SDK; the test polls until
        // the SDK has received a pay request.
        waitFor(() -> wechatSdkGotPayReq());
    }
}
