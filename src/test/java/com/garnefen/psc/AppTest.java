package com.garnefen.psc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Base of the app's tests: a fresh backend stand-in per test, with the API host setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("psc.api.host", backend.url());
        // Android starts the manifest's providers before the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.garnefen.psc.com.squareup.picasso");
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("psc.api.host");
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the privacy agreement, as 同意 does. */
    protected static void agree() {
        app().getSharedPreferences("praData", Context.MODE_PRIVATE).edit().putBoolean("agreement", true).commit();
    }

    /** Stores the login of a seeded user as LoginActivity's sendToken does. */
    protected void login(String user) throws Exception {
        agree();
        org.json.JSONObject token = new org.json.JSONObject(backend.tokenJson(user));
        app().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("accessToken", token.getString("access_token"))
                .putString("token", token.toString()).commit();
    }

    /** Lets the stand-in's lifetime of this access token pass, so that it answers W00020 to it. */
    protected void expire(String accessToken) {
        synchronized (backend) {
            for (com.google.gson.JsonElement u : backend.data().getAsJsonArray("users")) {
                com.google.gson.JsonObject issued = u.getAsJsonObject().getAsJsonObject("issued");
                if (issued.has(accessToken)) issued.addProperty(accessToken, 0L);
            }
        }
    }

    /** Runs the main looper until the condition holds (backend answers arrive on OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
