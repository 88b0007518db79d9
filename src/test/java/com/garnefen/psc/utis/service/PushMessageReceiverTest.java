/*
 * Tests how PushMessageReceiver handles an opened notification. The extras JSON picks the target
 * by type, 0 for an enterprise and 1 for a news page. The intent also depends on whether a task
 * based on MainActivity is running. open passes the extras to onNotifyMessageOpened and returns
 * the started intent, after checking it carries FLAG_ACTIVITY_NEW_TASK, which a start from a
 * non-activity context needs.
 */
package com.garnefen.psc.utis.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garnefen.psc.AppTest;
import com.garnefen.psc.MainActivity;
import com.garnefen.psc.activity.DetaiListActivity;
import com.garnefen.psc.activity.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public class PushMessageReceiverTest extends AppTest {
    static final String COMPANY = "{\"type\":\"0\",\"entUid\":\"42\",\"entName\":\"Acme\"}";
    static final String NEWS = "{\"type\":\"1\",\"url\":\"https://h5.portal.example/newsDetail?id=7\"}";

    private Intent open(String extras) {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = extras;
        new PushMessageReceiver().onNotifyMessageOpened(app(), message);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    @Test
    public void openedNotificationWhileRunningOpensCompanyOrNews() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app(), MainActivity.class);
        // A running task with MainActivity as its base makes the receiver open DetaiListActivity
        // or NewsDetailActivity directly, with the path or URL as keyword.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Intent company = open(COMPANY);
        assertEquals(DetaiListActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("/entDetail?id=42&entName=Acme", company.getStringExtra("keyword"));
        Intent news = open(NEWS);
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("https://h5.portal.example/newsDetail?id=7", news.getStringExtra("keyword"));
    }

    @Test
    public void openedNotificationWhileNotRunningStartsMainWithThePush() {
        // With no tasks set, the app counts as not running, so MainActivity is started and carries
        // the target in the Jpush extra.
        Intent company = open(COMPANY);
        assertEquals(MainActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("/entDetail?id=42&entName=Acme", company.getStringExtra("Jpush"));
        assertEquals("https://h5.portal.example/newsDetail?id=7", open(NEWS).getStringExtra("Jpush"));
    }

    @Test
    public void customMessageIsLogged() {
        // An empty CustomMessage is enough; the receiver logs it at error level under its class
        // tag, with an [onMessage] prefix.
        new PushMessageReceiver().onMessage(app(), new CustomMessage());
        assertTrue(ShadowLog.getLogsForTag("PushMessageReceiver").stream()
                .anyMatch(l -> l.type == Log.ERROR && l.msg.startsWith("[onMessage]")));
    }
}
