/*
 * Tells whether any running task on the device has the given package at its base activity or its
 * top activity.
 */
package app.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * App-alive check for PushMessageReceiver.
 */
public class SystemUtils {

    /**
     * True when a running task belongs to the given package, i.e. the app's screens are up and a
     * push target can be opened on top of them; false when the app would start from nothing.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every task the platform will report, instead of a fixed
        // number of them.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // Checking both ends also catches a task that another app started with this app's
            // screen on top, and the reverse case.
            if (isOf(task.baseActivity, packageName) || isOf(task.topActivity, packageName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOf(ComponentName component, String packageName) {
        return component != null && packageName.equals(component.getPackageName());
    }
}
