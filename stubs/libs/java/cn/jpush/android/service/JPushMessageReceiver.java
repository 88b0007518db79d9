// Stand-in for the JPush SDK's JPushMessageReceiver, written for this build from its callers.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * The callbacks a push receiver overrides; each does nothing unless overridden. No push service
 * is built here, so nothing arrives by broadcast: a caller (e.g. a test) hands a message straight
 * to a callback, as the SDK would.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * Empty, unlike the SDK's, whose onReceive hands push broadcasts to the callbacks below.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
