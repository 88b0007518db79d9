/*
 * Covers the login web screen and its round trip from the detail screens. The page's sendToken
 * call stores the token in the data preferences, and direct returns a result and broadcasts
 * main_resume. A caller's toLogin starts this screen for a result, and handing back that result
 * makes the caller reload its page.
 */
package com.garnefen.psc.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import com.garnefen.psc.WebTest;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class LoginActivityTest extends WebTest {

    @Test
    public void loginPageStoresTheTokenThePageSends() {
        // The stale key must be gone afterwards, proving the token write replaces the whole data
        // preferences.
        app().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("stale", "x").commit();
        LoginActivity a = start(LoginActivity.class);
        assertEquals(PORTAL + "/login", url(a));
        js(a, "sendToken", backend.tokenJson("demo"));
        // accessToken is taken out of the token JSON; the whole JSON is kept under token.
        assertEquals("at-demo-1001", prefs("accessToken"));
        assertEquals(backend.tokenJson("demo"), prefs("token"));
        assertNull(prefs("stale"));
    }

    @Test
    public void directToAnyOtherLinkReturnsAndBroadcastsMainResume() {
        LoginActivity a = start(LoginActivity.class);
        js(a, "direct", PORTAL + "/home");
        assertTrue(a.isFinishing());
        // The caller gets result code 1 with result "back".
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("back", shadowOf(a).getResultIntent().getStringExtra("result"));
        assertSent(0, "main_resume", "refresh", "main");
    }

    /** toLogin starts LoginActivity for a result; once the page has logged in and left, the caller reloads its page. */
    @Test
    public void toLoginRoundTripReloadsTheCallingPage() {
        // The same round trip is checked for all three caller screens.
        for (Class<? extends Activity> c : List.of(DetaiListActivity.class, DetailActivity.class, PersonActivity.class)) {
            Activity caller = start(c, "keyword", "/entDetail?id=1&entName=A");
            WebView page = web(caller);
            js(page, "toLogin");
            IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), req.intent.getComponent().getClassName());
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, req.intent).setup().get();
            js(login, "sendToken", backend.tokenJson("demo"));
            js(login, "direct", PORTAL + "/home");
            // The result is handed to the caller by hand, as the two activities are built
            // separately here.
            shadowOf(caller).receiveResult(req.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            // The class name in the message shows which caller failed.
            assertEquals(c.getSimpleName(), 1, shadowOf(page).getReloadInvocations());
        }
    }
}
