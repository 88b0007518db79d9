/*
 * Gives payment tests three tools that work from outside the screens. install() makes one of the
 * two named apps present in Robolectric's package manager. installPrompt() answers the dialog
 * shown when an app is missing. wechatSdkGotPayReq() tells from the WeChat SDK's own log line
 * whether a request reached sendReq, since its refusal is the only visible trace of a send.
 */
package com.garnefen.psc;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Helpers of the payment screens' tests. */
public final class PayTestSupport {
    public static final String WECHAT = "com.tencent.mm", ALIPAY = "com.eg.android.AlipayGphone";
    /** demo's unpaid order in the seed data. */
    public static final String UNPAID = "P2024031410005014";

    /** Registers a payment app as installed; its key is not the real app's, so the WeChat SDK refuses to send. */
    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // A single signature gives the SDK a key to compare against.
        info.signatures = new Signature[] {new Signature("0102")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Checks the install prompt's message, taps 去安装 and returns the store address it opened. */
    public static String installPrompt(android.app.Activity activity, String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A missing dialog or a different message fails, naming the expected text.
        if (d == null || !message.equals(shadowOf(d).getMessage().toString())) throw new AssertionError("no prompt " + message);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's work, so the store intent is started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // null when the tap started no screen; otherwise the intent's data URI as a string.
        return store == null ? null : store.getDataString();
    }

    /** Whether a PayReq reached the WeChat SDK's sendReq (which refuses it on the installed app's key). */
    public static boolean wechatSdkGotPayReq() {
        // ShadowLog keeps the SDK's log calls; a matching message under this tag shows that
        // sendReq ran and refused.
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.contains("sendReq failed for wechat app signature check failed"));
    }
}
