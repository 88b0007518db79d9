// Stand-in for the JPush SDK's NotificationMessage, written for this build from its callers.
package cn.jpush.android.api;

/**
 * A notification as handed to a push receiver; notificationExtras holds its extra fields as JSON.
 */
public class NotificationMessage {
    public String notificationExtras;
}
