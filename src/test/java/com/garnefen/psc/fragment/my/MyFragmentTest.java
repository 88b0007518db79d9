/*
 * Checks the 我的 tab of MainActivity in three login states: logged out, logged in with an expired
 * stored login, and logged in with a stale access token. openMyTab builds MainActivity, switches
 * to page 3 and idles the main looper. tap clicks a view, idles again and returns the class name
 * of the next started activity or null; tests combine this with ShadowDialog to tell a screen from
 * a dialog. A fragment_resume broadcast is shown to reload the tab after the stored login changes.
 */
package com.garnefen.psc.fragment.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.garnefen.psc.AppTest;
import com.garnefen.psc.MainActivity;
import com.garnefen.psc.activity.BillActivity;
import com.garnefen.psc.activity.CollActivity;
import com.garnefen.psc.activity.CustomerServiceActivity;
import com.garnefen.psc.activity.LoginActivity;
import com.garnefen.psc.activity.MyInfoActivity;
import com.garnefen.psc.activity.OpenVipActivity;
import com.garnefen.psc.activity.OrderActivity;
import com.garnefen.psc.activity.RecordActivity;
import com.garnefen.psc.activity.SettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.ui.dialog.PrivacyDialog;

public class MyFragmentTest extends AppTest {
    /**
     * Set by openMyTab and read by tap, so openMyTab must run before any tap.
     */
    private MainActivity main;

    /** Starts the app and turns to the 我的 tab, as a tap on it does. */
    private MyFragment openMyTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchPage(3);
        // Idling runs the work posted by the page switch before the fragment is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return (MyFragment) main.fragments.get(3);
    }

    /** Taps the view; the screen it started, if any. */
    private String tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity also removes the intent it returns, so each tap sees only what it
        // started itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loggedOutLoginOpensLoginOrPrivacyDialogAndGatedItemsAskToLogIn() throws Exception {
        agree();
        MyFragment my = openMyTab();
        assertEquals(View.VISIBLE, my.textLogin.getVisibility());
        assertEquals(LoginActivity.class.getName(), tap(my.textLogin));
        // Every gated item starts nothing and shows a dialog asking the user to log in; each
        // dialog is dismissed before the next item is tapped.
        for (View v : new View[]{my.orderTextView, my.msgTextView, my.monitorTextView, my.colTextView, my.textView5,
                my.textPrerogative, my.imageUser, my.infoEditorText, my.openVipLayout, my.recordItem, my.billItem}) {
            assertNull(tap(v));
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertTrue(texts(d.getWindow().getDecorView()).contains("请先登录"));
            d.dismiss();
        }
        // With the agreement flag cleared in praData, the login text no longer opens LoginActivity
        // and shows PrivacyDialog instead.
        app().getSharedPreferences("praData", Context.MODE_PRIVATE).edit().putBoolean("agreement", false).commit();
        assertNull(tap(my.textLogin));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
    }

    @Test
    public void storedLoginPastItsExpireAsksToLogInAgain() throws Exception {
        login("demo");
        SharedPreferences data = app().getSharedPreferences("data", Context.MODE_PRIVATE);
        // The stored token is JSON; expire is set to one second ago, in milliseconds as a string,
        // so the tab treats the login as expired.
        String token = new JSONObject(data.getString("token", "")).put("expire", "" + (System.currentTimeMillis() - 1000)).toString();
        data.edit().putString("token", token).commit();
        MyFragment my = openMyTab();
        assertNull(tap(my.recordItem));
        assertTrue(dialogText().contains("登录信息已过期，请重新登录"));
    }

    @Test
    public void loggedInWithAStaleTokenShowsMemberInfoAndCountsAndItemsOpenTheirScreens() throws Exception {
        login("demo");
        expire("at-demo-1001"); // both of the tab's calls refresh it
        MyFragment my = openMyTab();
        // The member info and counts awaited here only arrive if both requests get past the stale
        // token.
        waitFor(() -> my.textUsername.getText().toString().equals("林晓") && my.colTextView.getText().toString().startsWith("4"));
        assertEquals("会员用户", my.textIdentify.getText().toString());
        assertEquals(View.VISIBLE, my.vipTagImg.getVisibility());
        assertEquals("2027-12-31", my.vipTimeText.getText().toString());
        assertEquals(View.GONE, my.textLogin.getVisibility());
        long orders;
        synchronized (backend) {
            // Counts the orders of user 1001 under the backend's lock, so the label is checked
            // against the live data rather than a fixed number.
            orders = backend.data().getAsJsonArray("orders").asList().stream()
                    .filter(o -> o.getAsJsonObject().get("userId").getAsString().equals("1001")).count();
        }
        // Each count label is the number, a newline, then the caption.
        assertEquals(orders + "\n订单", my.orderTextView.getText().toString());
        assertEquals("3\n消息", my.msgTextView.getText().toString());
        assertEquals("2\n监控", my.monitorTextView.getText().toString());
        assertEquals("4\n收藏", my.colTextView.getText().toString());
        assertEquals(View.VISIBLE, my.infoEditorText.getVisibility());

        assertEquals(OrderActivity.class.getName(), tap(my.orderTextView));
        assertEquals(CollActivity.class.getName(), tap(my.colTextView));
        assertEquals(OpenVipActivity.class.getName(), tap(my.textView5));
        assertEquals(OpenVipActivity.class.getName(), tap(my.textPrerogative));
        assertEquals(OpenVipActivity.class.getName(), tap(my.openVipLayout));
        assertEquals(MyInfoActivity.class.getName(), tap(my.imageUser));
        assertEquals(MyInfoActivity.class.getName(), tap(my.infoEditorText));
        assertEquals(RecordActivity.class.getName(), tap(my.recordItem));
        assertEquals(BillActivity.class.getName(), tap(my.billItem));
        assertEquals(CustomerServiceActivity.class.getName(), tap(my.customerServiceItem));
        assertEquals(SettingActivity.class.getName(), tap(my.settingItem));
    }

    @Test
    public void messagesAndMonitorTurnToTheWarningTabAndSwitchItsSubTab() throws Exception {
        login("demo");
        MyFragment my = openMyTab();
        String[] tabs = {"warning", "monitor"};
        View[] taps = {my.msgTextView, my.monitorTextView};
        for (int i = 0; i < 2; i++) {
            // A tap moves the pager to page 2, so each round turns back to page 3 first. The last
            // broadcast must be notification, with changeTab naming the sub tab.
            main.switchPage(3);
            tap(taps[i]);
            assertEquals(2, main.viewPager.getCurrentItem());
            List<Intent> sent = shadowOf(app()).getBroadcastIntents();
            Intent last = sent.get(sent.size() - 1);
            assertEquals("notification", last.getAction());
            assertEquals(tabs[i], last.getStringExtra("changeTab"));
        }
    }

    @Test
    public void fragmentResumeBroadcastReloadsTheTab() throws Exception {
        login("demo");
        MyFragment my = openMyTab();
        waitFor(() -> my.textUsername.getText().toString().equals("林晓"));
        // The stored login is switched to guest. The broadcast with update myFragment then makes
        // the tab reload, seen as the plain member labels, a collection count starting with 1 and
        // zero messages.
        login("guest");
        main.sendBroadcast(new Intent("fragment_resume").putExtra("update", "myFragment"));
        waitFor(() -> "普通用户".equals(my.textIdentify.getText().toString()) && my.colTextView.getText().toString().startsWith("1"));
        assertEquals("开通会员", my.openVip.getText().toString());
        assertEquals(View.GONE, my.vipTagImg.getVisibility());
        assertEquals(View.GONE, my.vipTimeText.getVisibility());
        assertEquals("0\n消息", my.msgTextView.getText().toString());
    }
}
