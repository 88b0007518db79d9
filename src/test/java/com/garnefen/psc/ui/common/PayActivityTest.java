/*
 * Opens PayActivity with a PrePayInfo JSON for an unpaid order. It checks that baseUrl points at
 * the test backend and that the screen then shows the failure title with the bottom bar hidden.
 */
package com.garnefen.psc.ui.common;

import static com.garnefen.psc.PayTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.garnefen.psc.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayActivityTest extends AppTest {

    @Test
    public void alipayPrePayInfoPostsToDevUrlAndShowsUnpaid() throws Exception {
        login("demo");
        Intent intent = new Intent(app(), PayActivity.class)
                .putExtra("PrePayInfo", "{\"PayType\":\"aliPay\",\"orderId\":\"" + UNPAID + "\"}");
        PayActivity a = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        assertEquals(backend.url(), a.baseUrl);
        waitFor(() -> a.titleText.getText().toString().equals("订单支付失败"));
        assertEquals(View.GONE, a.bottomLayout.getVisibility());
    }
}
