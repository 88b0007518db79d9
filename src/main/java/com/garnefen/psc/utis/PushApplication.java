/*
 * Keeps the application context in a static field once the process starts and sets CrashHandler as
 * the default handler for uncaught exceptions on all threads.
 */
package com.garnefen.psc.utis;

import android.app.Application;
import android.content.Context;

import app.interceptor.CrashHandler;

public class PushApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        //注册自定义全局异常拦截器
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

    }
    public Context getContext() {
        return context;
    }
}
