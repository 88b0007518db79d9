package com.garnefen.psc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.PrivacyDialog;

public class MainActivityTest extends AppTest {

    @Test
    public void firstLaunchAsksConsentThenBuildsTheFourTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.btnYes.performClick();
        waitFor(() -> activity.tabLayout != null);
        assertEquals(4, activity.tabLayout.getTabCount());
        assertEquals("我的", activity.tabLayout.getTitleView(3).getText().toString());
        assertTrue(activity.getSharedPreferences("praData", 0).getBoolean("agreement", false));
    }
}
