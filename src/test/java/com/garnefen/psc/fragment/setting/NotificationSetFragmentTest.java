/*
 * Tests the 消息通知 settings page opened from SettingHomeFragment. For demo, the saved email, phone
 * and switch states fill the page; for guest, the sms switch first needs a bound number. notice
 * finds a user's notice entry of a given type in the backend data and returns a copy, or null, and
 * tests poll it to see a change reach the backend.
 */
package com.garnefen.psc.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.garnefen.psc.AppTest;
import com.garnefen.psc.activity.SettingActivity;
import com.garnefen.psc.activity.SettingActivityTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NotificationSetFragmentTest extends AppTest {

    /** Opens 消息通知 from the settings home page, as the user does. */
    public static NotificationSetFragment open() {
        SettingActivity activity = SettingActivityTest.start();
        ((SettingHomeFragment) SettingActivityTest.current(activity)).notificationItem.performClick();
        return (NotificationSetFragment) SettingActivityTest.current(activity);
    }

    private JsonObject notice(String user, String type) {
        // The search runs under the backend's lock, and the hit is deep-copied, so the returned
        // object stays as it was even if the backend data changes later.
        synchronized (backend) {
            for (var u : backend.data().getAsJsonArray("users")) {
                if (!u.getAsJsonObject().get("username").getAsString().equals(user)) continue;
                for (var n : u.getAsJsonObject().getAsJsonArray("notices")) {
                    if (n.getAsJsonObject().get("type").getAsString().equals(type)) return n.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    @Test
    public void messageStatusFillsTheFieldsAndSwitches() throws Exception {
        login("demo");
        NotificationSetFragment page = open();
        waitFor(() -> page.emailEditText.getText().toString().equals("demo@example.com"));
        assertEquals("13800000001", page.phoneEditText.getText().toString());
        assertTrue(page.smsSwitch.isChecked());
        assertFalse(page.emailSwitch.isChecked());
    }

    @Test
    public void switchNeedsANumberAndBindThenSwitchReachTheBackend() throws Exception {
        login("guest");
        NotificationSetFragment page = open();
        page.smsSwitch.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("请先绑定手机号码"));
        // Guest has no sms entry yet, so the switch shows a dialog and writes nothing.
        assertEquals(null, notice("guest", "sms"));
        dialog.dismiss();

        page.phoneEditText.setText("13900000002");
        page.bindSmsButton.performClick();
        waitFor(() -> notice("guest", "sms") != null && "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000002", notice("guest", "sms").get("noticeNum").getAsString());

        // The toast is reset so the wait below sees the second 绑定成功 and not the one left from
        // binding.
        ShadowToast.reset();
        // The switch is unchecked first, so the click turns it on and the backend status should
        // become on.
        page.smsSwitch.setChecked(false);
        page.smsSwitch.performClick();
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("on", notice("guest", "sms").get("status").getAsString());
    }
}
