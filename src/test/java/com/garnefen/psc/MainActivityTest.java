package com.garnefen.psc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;

import com.garnefen.psc.activity.DetaiListActivity;
import com.garnefen.psc.activity.NewsDetailActivity;
import com.garnefen.psc.activity.PravacyDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.dialog.PrivacyDialog;

/**
 * Covers MainActivity from launch to exit: the privacy consent on first launch (agree, links,
 * refuse), the four tabs, tabs and pager kept in step, the notification settings prompt, push
 * extras, the login broadcast and pressing back twice. Tests that need the tabs at once call
 * agree() first, because without the stored flag the dialog comes before the tabs are built. Each
 * test builds its own activity and reads started screens through getNextStartedActivity, one at a
 * time.
 */
public class MainActivityTest extends AppTest {

    @Test
    public void firstLaunchAsksConsentThenBuildsTheFourTabs() {
        // No agree() here, so setup shows the PrivacyDialog and leaves tabLayout unbuilt.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.btnYes.performClick();
        // waitFor idles the looper until the tap's work has set tabLayout.
        waitFor(() -> activity.tabLayout != null);
        assertEquals(4, activity.tabLayout.getTabCount());
        assertEquals("我的", activity.tabLayout.getTitleView(3).getText().toString());
        assertTrue(activity.getSharedPreferences("praData", Context.MODE_PRIVATE).getBoolean("agreement", false));
        assertEquals(10001, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void consentLinksOpenTheTermsAndThePolicyPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) dialog.tvContent.getText();
        // Each row holds the text inside the span, the keyWord extra, the page title and the path
        // under the portal.
        String[][] expected = {{"服务条款", "treaty", "用户协议", "/serviceAgreement"}, {"隐私政策", "policy", "隐私政策", "/privacyPolicies"}};
        for (String[] e : expected) {
            ClickableSpan span = null;
            // Keeps the last span whose text contains the phrase; if none does, span stays null
            // and onClick throws.
            for (ClickableSpan s : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (text.subSequence(text.getSpanStart(s), text.getSpanEnd(s)).toString().contains(e[0])) span = s;
            }
            span.onClick(dialog.tvContent);
            // Each click's intent is taken off the queue, so the second pass sees only the policy
            // link's intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(PravacyDialogActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(e[1], intent.getStringExtra("keyWord"));
            PravacyDialogActivity page = Robolectric.buildActivity(PravacyDialogActivity.class, intent).setup().get();
            assertEquals(e[2], page.titleView.getText().toString());
            // The page loads the portal host followed by the row's path.
            assertEquals("https://h5.portal.example" + e[3], shadowOf(page.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void refusingConsentStoresItAndCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((PrivacyDialog) ShadowDialog.getLatestDialog()).tvNo.performClick();
        assertTrue(activity.getSharedPreferences("praData", Context.MODE_PRIVATE).contains("agreement"));
        // getBoolean with a default of true passes only when false is actually stored.
        assertFalse(activity.getSharedPreferences("praData", Context.MODE_PRIVATE).getBoolean("agreement", true));
        assertTrue(activity.isFinishing());
        // tabLayout stays null because refusing finishes the screen before the tabs are built.
        assertNull(activity.tabLayout);
    }

    @Test
    public void laterLaunchBuildsTheTabsAtOnce() {
        agree();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With agreement stored, no dialog shows and the tabs exist right after setup.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(4, activity.tabLayout.getTabCount());
    }

    @Test
    public void tabsAndPagerFollowEachOther() {
        agree();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = activity.tabLayout.getTitleView(1);
        while (tab.getParent().getParent() != activity.tabLayout) tab = (View) tab.getParent();
        tab.performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        // Checks both directions: a tap moves the pager, a pager change moves the tab, and
        // switchPage moves both.
        activity.viewPager.setCurrentItem(2);
        assertEquals(2, activity.tabLayout.getCurrentTab());
        activity.switchPage(3);
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertEquals(3, activity.tabLayout.getCurrentTab());
    }

    @Test
    public void disabledNotificationsOpenTheirSettings() {
        agree();
        // Notifications are turned off before launch, so the app opens its own notification
        // settings page.
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals("com.garnefen.psc", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void pushLaunchOpensCompanyOrNews() {
        agree();
        // A relative entDetail path opens the company list and a newsDetail URL opens the news
        // page; in both cases the push value is passed on as the keyword extra.
        String[][] cases = {{"/entDetail?id=42&entName=Acme", DetaiListActivity.class.getName()},
                {"https://h5.portal.example/newsDetail?id=7", NewsDetailActivity.class.getName()}};
        for (String[] c : cases) {
            Intent launch = new Intent(app(), MainActivity.class).putExtra("Jpush", c[0]);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(c[1], intent.getComponent().getClassName());
            assertEquals(c[0], intent.getStringExtra("keyword"));
        }
    }

    @Test
    public void loginBroadcastRecreatesTheScreen() {
        agree();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = controller.get();
        // The broadcast with refresh=main replaces the controller's activity, so waitFor idles
        // until controller.get() returns a different instance.
        app().sendBroadcast(new Intent("main_resume").putExtra("refresh", "main"));
        waitFor(() -> controller.get() != before);
        assertNotSame(before, controller.get());
        assertEquals(4, controller.get().tabLayout.getTabCount());
    }

    @Test
    public void backTwiceExits() {
        agree();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only shows the toast. The second, sent with no clock time in
        // between, finishes the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
