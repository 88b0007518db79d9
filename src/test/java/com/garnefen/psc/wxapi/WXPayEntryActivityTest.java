/*
 * Drives the WeChat pay hand-off end to end: a logged-in PayActivity given wxPay pre-pay info for
 * an unpaid order must start WXPayEntryActivity, with WxInfo that carries the expected appId. That
 * entry activity, once set up, must show the "cannot launch WeChat pay" toast and finish.
 */
package com.garnefen.psc.wxapi;

import static com.garnefen.psc.PayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garnefen.psc.AppTest;
import com.garnefen.psc.ui.common.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WXPayEntryActivityTest extends AppTest {

    @Test
    public void opensFromPayActivityWithWxInfoAndSaysWechatCannotPay() throws Exception {
        login("demo");
        Intent pay = new Intent(app(), PayActivity.class)
                .putExtra("PrePayInfo", "{\"PayType\":\"wxPay\",\"orderId\":\"" + UNPAID + "\"}");
        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns the same intent.
        waitFor(() -> shadowOf(payActivity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(payActivity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("WxInfo").contains("\"appId\":\"wx00000000000000aa\""));

        // The intent captured from PayActivity is reused as is, so the entry activity sees exactly
        // the extras PayActivity sent.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        assertEquals("无法调起微信支付", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
