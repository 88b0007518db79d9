/*
 * Tests the 预警 tab, page 2 of MainActivity, whose WebView loads the monitor page with the access
 * token. tab logs in as demo, builds MainActivity, waits for the fragment's webView and clears
 * activities started earlier. sendAndLoad sends a notification broadcast, idles the looper and
 * returns the URL loaded last. The other tests call page functions through js and check which
 * screen, broadcast or restart follows.
 */
package com.garnefen.psc.fragment.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.garnefen.psc.*;
import com.garnefen.psc.activity.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class NotificationFragmentTest extends WebTest {
    private static final String MONITOR = "https://h5.service.example/monitor?";
    /**
     * Kept as a controller so a test can recreate the activity, after which main.get() returns the
     * new instance.
     */
    private ActivityController<MainActivity> main;

    /** The 预警 tab of MainActivity, logged in. */
    private NotificationFragment tab() throws Exception {
        login("demo");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        NotificationFragment f = (NotificationFragment) main.get().fragments.get(2);
        waitFor(() -> f.webView != null);
        // Activities started during setup are cleared, so assertOpened sees only what the test
        // triggers.
        shadowOf(app()).clearNextStartedActivities();
        return f;
    }

    private String sendAndLoad(NotificationFragment f, String key, String value) {
        main.get().sendBroadcast(new Intent("notification").putExtra(key, value));
        shadowOf(main.get().getMainLooper()).idle();
        return shadowOf(f.webView).getLastLoadedUrl();
    }

    @Test
    public void loadsTheMonitorPageWithToken() throws Exception {
        assertEquals(MONITOR + "token=at-demo-1001", shadowOf(tab().webView).getLastLoadedUrl());
    }

    @Test
    public void notificationBroadcastSwitchesTheSubTab() throws Exception {
        NotificationFragment f = tab();
        // changeTab puts currntTab before the token, and the warning tab chosen second is kept for
        // the later refresh.
        assertEquals(MONITOR + "currntTab=monitor&token=at-demo-1001", sendAndLoad(f, "changeTab", "monitor"));
        assertEquals(MONITOR + "currntTab=warning&token=at-demo-1001", sendAndLoad(f, "changeTab", "warning"));
        // A blank page is loaded first, so the check below proves the refresh broadcast loads the
        // monitor URL again.
        f.webView.loadUrl("about:blank");
        assertEquals(MONITOR + "currntTab=warning&token=at-demo-1001", sendAndLoad(f, "monitor", "refresh"));
    }

    @Test
    public void recreatedTabLeavesNoReceiverOfTheOldOne() throws Exception {
        NotificationFragment f = tab();
        main.recreate();
        // After recreate, the old fragment's localReceiver must no longer be registered.
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver == f.localReceiver));
    }

    @Test
    public void directOpensTheCompanyAndToVipPageTheVipPage() throws Exception {
        NotificationFragment f = tab();
        js(f.webView, "direct", "/entDetail?id=1&entName=A");
        assertOpened(DetaiListActivity.class, "keyword", "/entDetail?id=1&entName=A");
        js(f.webView, "toVipPage");
        assertOpened(OpenVipActivity.class);
    }

    @Test
    public void refreshBroadcastsMyFragment() throws Exception {
        js(tab().webView, "Refresh");
        assertSent(0, "fragment_resume", "update", "myFragment");
    }

    @Test
    public void toLoginRoundTripRestartsMain() throws Exception {
        js(tab().webView, "toLogin");
        IntentForResult req = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), req.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, req.intent).setup().get();
        // Sending the login page to the portal home sets its result code and intent, which are
        // passed back below.
        js(login, "direct", PORTAL + "/home");
        shadowOf(app()).clearNextStartedActivities();
        // main_resume has recreated MainActivity: the result goes to the new one
        shadowOf(main.get()).receiveResult(req.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The result restarts MainActivity as a new, cleared task and finishes the old instance.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, assertOpened(MainActivity.class).getFlags());
        assertTrue(main.get().isFinishing());
    }
}
