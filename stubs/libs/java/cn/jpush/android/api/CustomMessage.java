// Stand-in for the JPush SDK's CustomMessage, written for this build from its callers.
package cn.jpush.android.api;

/**
 * A custom (non-notification) push message as handed to a push receiver. Its receiver only logs
 * it, so it carries no fields.
 */
public class CustomMessage {
}
