/*
 * Tests the settings screen, whose pages are navigation destinations inside the setting_nav_host
 * NavHostFragment. start() and current() idle the main looper so pending navigation and fragment
 * transactions finish before the primary navigation fragment is read. page() walks one static page
 * there and back again. The tests cover the app-details settings intent, the three static pages,
 * the login gate on notification settings, number binding, and logout, which wipes the data
 * preferences and cookies and restarts MainActivity in a new task.
 */
package com.garnefen.psc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.garnefen.psc.AppTest;
import com.garnefen.psc.MainActivity;
import com.garnefen.psc.R;
import com.garnefen.psc.fragment.setting.NotificationSetFragment;
import com.garnefen.psc.fragment.setting.SetCommonFragment;
import com.garnefen.psc.fragment.setting.SettingHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.api.ApiClient;

public class SettingActivityTest extends AppTest {
    /**
     * Set by each test through start(); home() and page() read the fragment shown in it.
     */
    private SettingActivity activity;

    /**
     * Idling after setup lets the nav host commit its start destination, so home() finds
     * SettingHomeFragment.
     */
    public static SettingActivity start() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * The page on screen is the nav host's primary navigation fragment, read after idling so a
     * navigation just started has taken effect.
     */
    public static Fragment current(SettingActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) a.getSupportFragmentManager().findFragmentById(R.id.setting_nav_host);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private SettingHomeFragment home() {
        return (SettingHomeFragment) current(activity);
    }

    /** Taps the home item, checks the page SetCommonFragment loads, and comes back with the arrow. */
    private void page(View item, String key, String url) {
        // The tap shows SetCommonFragment, whose setKey argument picks the page it loads; tapBack
        // on its toolbar must pop back to the home destination.
        item.performClick();
        SetCommonFragment page = (SetCommonFragment) current(activity);
        assertEquals(key, page.getArguments().getString("setKey"));
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        tapBack(page.toolbar);
        assertEquals(R.id.settingHomeFragment, NavHostFragment.findNavController(current(activity)).getCurrentDestination().getId());
    }

    @Test
    public void homePageOpensAppSettingsAndTheStaticPagesWhoseArrowComesBack() {
        // Android lists the app's own task to getRunningTasks; Robolectric lists none unless told.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), SettingActivity.class);
        // The tasks are set before start(), so the screen sees its own task whenever it asks for
        // running tasks.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        activity = start();
        home().appSettingsItem.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data string is package: followed by the application id.
        assertEquals("package:com.garnefen.psc", settings.getDataString());
        page(home().treatyItem, "treaty", "https://mobile.service.example/serviceAgreement");
        page(home().policyItem, "policy", "https://mobile.service.example/privacyPolicies");
        // The about page also carries the app version in its query.
        page(home().aboutItem, "about", "https://mobile.service.example/aboutUs?version=1.0");
    }

    @Test
    public void noticeSettingsAskLoggedOutUsersToLogInAndOpenForLoggedInOnes() throws Exception {
        activity = start();
        // Logged out, the item shows a dialog whose positive button opens LoginActivity instead of
        // the page.
        home().notificationItem.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        login("demo");
        // Logged in, the same item goes straight to NotificationSetFragment with no dialog.
        home().notificationItem.performClick();
        tapBack(((NotificationSetFragment) current(activity)).toolbar);
        assertEquals(R.id.settingHomeFragment, NavHostFragment.findNavController(current(activity)).getCurrentDestination().getId());
    }

    @Test
    public void bindingANumberToastsAndItsCallEnds() throws Exception {
        login("guest");
        activity = start();
        home().notificationItem.performClick();
        NotificationSetFragment page = (NotificationSetFragment) current(activity);
        page.phoneEditText.setText("13900000002");
        page.bindSmsButton.performClick();
        // The bind request runs on the shared ApiClient OkHttp client; waiting until its
        // dispatcher has no running calls keeps the call from outliving the test.
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()) && ApiClient.httpClient.dispatcher().runningCallsCount() == 0);
    }

    @Test
    public void logoutAsksThenClearsLoginCookiesAndRestartsTheApp() throws Exception {
        activity = start();
        // The logout button shows only when logged in, so the screen is started again after login
        // to read that state afresh.
        assertEquals(View.GONE, home().logoutButton.getVisibility());
        login("demo");
        // This cookie must be gone after logout, as must every entry in the data preferences.
        CookieManager.getInstance().setCookie("https://h5.portal.example", "sid=1");
        activity = start();
        assertEquals(View.VISIBLE, home().logoutButton.getVisibility());
        home().logoutButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app().getSharedPreferences("data", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(null, CookieManager.getInstance().getCookie("https://h5.portal.example"));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // These flags clear the old task, so MainActivity starts as the only activity of a new
        // one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }
}
