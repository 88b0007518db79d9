/*
 * Always returns a Properties object. A missing or unreadable file is only logged and leaves the
 * object empty before dev_url is filled in.
 */
package app.web;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.api.ApiClient;

/**
 * Reads assets/config.properties. Its "dev_url" is the backend's base address; when the file or
 * the key is absent, or the psc.api.host setting is given, the API host ApiClient uses stands in.
 */
public class ConfigLoader {

    public static Properties loadConfig(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("config.properties")) {
            properties.load(in);
        } catch (FileNotFoundException e) {
            Log.i("ConfigLoader", "没有 assets/config.properties");
        } catch (IOException e) {
            Log.e("ConfigLoader", "config.properties 读取失败", e);
        }
        if (properties.getProperty("dev_url") == null || System.getProperty("psc.api.host") != null) {
            properties.setProperty("dev_url", ApiClient.apiHost());
        }
        return properties;
    }
}
