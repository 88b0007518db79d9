/*
 * Checks whether each payment app is installed by asking PackageManager for the package info of
 * its fixed package name.
 */
package app.web.pay;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the Alipay or WeChat app is installed on this device.
 */
public class PayAppChecker {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean isAlipayInstalled(Context context) {
        return isInstalled(context, ALIPAY_PACKAGE);
    }

    public static boolean isWechatInstalled(Context context) {
        return isInstalled(context, WECHAT_PACKAGE);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra detail. Only a thrown NameNotFoundException marks a
            // missing package; any other exception propagates.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
