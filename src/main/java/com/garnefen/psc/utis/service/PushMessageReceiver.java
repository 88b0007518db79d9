/*
 * Handles JPush callbacks: custom messages are only logged, while opening a notification parses
 * its extras JSON with Gson into a PushBean and starts an activity from it. When SystemUtils
 * reports the app process alive, the detail or news screen is started directly with the payload
 * under extra "keyword"; otherwise MainActivity is started with the same payload under "Jpush".
 * Type "0" yields an entDetail route built from the entity id and name, and type "1" yields the
 * bean's URL.
 */
package com.garnefen.psc.utis.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.garnefen.psc.MainActivity;
import com.garnefen.psc.activity.DetaiListActivity;
import com.garnefen.psc.activity.NewsDetailActivity;

import com.google.gson.Gson;

import app.model.PushBean;
import app.util.SystemUtils;

public class PushMessageReceiver extends JPushMessageReceiver {

    private final String TAG = "PushMessageReceiver";


    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // Custom (non-notification) messages never trigger navigation; they are just written to
        // the log.
        Log.e(TAG, "[onMessage] " + customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // Both branches, chosen by SystemUtils.isAppAlive(context, "com.garnefen.psc"), read the same extras, but each
        // routes to a different activity.
        Log.e(TAG, "[onNotifyMessageOpened] " + message);
        //打开自定义的Activity
        //notificationTitle是通知栏标题，notificationContent是通知内容， notificationExtras是通知附加字段。
        if (SystemUtils.isAppAlive(context,"com.garnefen.psc")){
            // Null extras, malformed JSON or a null type (which makes equals throw) are caught
            // below and logged, so a bad payload opens nothing instead of failing the callback.
            try {
                String extra = message.notificationExtras;
                Log.e("onNotifyMessageOpened",extra);
                Gson gson = new Gson();
                PushBean pushBean = gson.fromJson(extra,PushBean.class);
                // A type other than "0" or "1" matches neither branch, so no activity is started.
                if (pushBean.getType().equals("0")) {
                    Intent intent = new Intent(context, DetaiListActivity.class);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // For entUid 42 and entName Acme this gives "/entDetail?id=42&entName=Acme".
                    intent.putExtra("keyword", "/entDetail?id="+pushBean.getEntUid()+"&entName="+pushBean.getEntName());
                    context.startActivity(intent);
                } else if(pushBean.getType().equals("1")) {
                    Intent intent1 = new Intent(context, NewsDetailActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("keyword", pushBean.getUrl());
                    context.startActivity(intent1);
                }
            } catch (Throwable throwable) {
                Log.e("onNotifyMessageOpened",throwable.toString());
            }
        }else{
            try {
                String extra = message.notificationExtras;
                Log.e("onNotifyMessageOpened",extra);
                Gson gson = new Gson();
                PushBean pushBean = gson.fromJson(extra,PushBean.class);
                if (pushBean.getType().equals("0")) {
                    // Both types target MainActivity here; only the "Jpush" value differs,
                    // carrying either the entDetail route or the URL.
                    Intent intent2 = new Intent(context, MainActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("Jpush", "/entDetail?id="+pushBean.getEntUid()+"&entName="+pushBean.getEntName());
                    context.startActivity(intent2);
                } else if(pushBean.getType().equals("1")) {
                    Intent intent3 = new Intent(context, MainActivity.class);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent3.putExtra("Jpush", pushBean.getUrl());
                    context.startActivity(intent3);
                }
            } catch (Throwable throwable) {
                Log.e("onNotifyMessageOpened",throwable.toString());
            }
        }


    }


}
