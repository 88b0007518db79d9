/*
 * Calls the reset-password page's bridge functions through js and checks the stored login and a
 * restart of MainActivity as a new, cleared task.
 */
package com.garnefen.psc.ui.my;

import static org.junit.Assert.*;

import android.content.Intent;
import com.garnefen.psc.*;
import org.junit.Test;

public class ResetPwdActivityTest extends WebTest {
    private static final int NEW_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    @Test
    public void sendTokenStoresTheNewLoginAndRestartsMain() throws Exception {
        login("guest");
        ResetPwdActivity a = start(ResetPwdActivity.class, "keyWord", "/resetPwd");
        // sendToken stores the whole token JSON under token and its access token alone under
        // accessToken.
        js(a, "sendToken", backend.tokenJson("demo"));
        assertEquals("at-demo-1001", prefs("accessToken"));
        assertEquals(backend.tokenJson("demo"), prefs("token"));
        assertEquals(NEW_TASK, assertOpened(MainActivity.class).getFlags());
    }

    @Test
    public void clearTokenAndDirectClearTheLogin() throws Exception {
        login("demo");
        ResetPwdActivity a = start(ResetPwdActivity.class);
        js(a, "clearToken");
        assertNull(prefs("accessToken"));
        // clearToken removed the login, so the test logs in again; direct to /login must then
        // clear token and restart MainActivity.
        login("demo");
        js(a, "direct", "/login");
        assertNull(prefs("token"));
        assertEquals(NEW_TASK, assertOpened(MainActivity.class).getFlags());
    }
}
