/*
 * Checks that the push, vibrate and voice switches of MsgSetFragment take their start state from
 * the data preferences and write each tap back, so a fresh instance shows the new values. open
 * hosts the page in a plain AppCompatActivity and commits it at once, so the switches exist when
 * it returns.
 */
package com.garnefen.psc.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.garnefen.psc.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MsgSetFragmentTest extends AppTest {

    /** No screen routes to this older page; it is shown in a bare activity. */
    private static MsgSetFragment open() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MsgSetFragment page = new MsgSetFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void switchesAreKeptInThePreferences() {
        SharedPreferences data = app().getSharedPreferences("data", Context.MODE_PRIVATE);
        // Only vibrate_bool is set, to false; the other two switches come up on.
        data.edit().putBoolean("vibrate_bool", false).commit();
        MsgSetFragment page = open();
        assertTrue(page.pushSwitch.isChecked());
        assertFalse(page.vibrateSwitch.isChecked());
        assertTrue(page.voiceSwitch.isChecked());

        page.pushSwitch.performClick();
        assertEquals("关闭推送开关", ShadowToast.getTextOfLatestToast());
        page.voiceSwitch.performClick();
        page.vibrateSwitch.performClick();
        // The push switch is stored under flag. Each default passed here is the opposite of the
        // expected value, so a missing key fails the check.
        assertFalse(data.getBoolean("flag", true));
        assertFalse(data.getBoolean("voice_bool", true));
        assertTrue(data.getBoolean("vibrate_bool", false));

        page = open();
        assertFalse(page.pushSwitch.isChecked());
        assertTrue(page.vibrateSwitch.isChecked());
        assertFalse(page.voiceSwitch.isChecked());
    }
}
