/*
 * Shared helper that forwards receiver registration, broadcast sending and unregistration to the
 * given Activity, adding no logic of its own.
 */
package app.util.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadcastHelper {

    /**
     * Created when the class loads; getInstance returns whatever this field holds.
     */
    public static BroadcastHelper INSTANCE = new BroadcastHelper();

    public static BroadcastHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 注册广播
     */
    public void registerReceiver(Activity activity, BroadcastReceiver receiver, IntentFilter intentFilter) {
        activity.registerReceiver(receiver, intentFilter);
    }

    /**
     * 发广播消息
     */
    public void sendBroadcast(Activity activity, Intent intent) {
        activity.sendBroadcast(intent);
    }

    /**
     * 解注册广播
     */
    public void unregisterReceiver(Activity activity, BroadcastReceiver receiver) {
        // Must receive the same receiver object that was registered with this activity.
        activity.unregisterReceiver(receiver);
    }


}
