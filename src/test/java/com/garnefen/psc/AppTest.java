/*
 * Each test gets its own backend, published through the psc.api.host property and torn down
 * afterwards. The static helpers work on shared Robolectric state: the "praData" and "data"
 * preference files, the latest dialog, the queue of started activities, and the main looper. Tests
 * must idle the looper before they can see work the app has posted.
 */
package com.garnefen.psc;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        // commit writes synchronously, so the flag is on disk before the screen under test starts.
        app().getSharedPreferences("praData", Context.MODE_PRIVATE).edit().putBoolean("agreement", true).commit();
    }

    /** Stores the login of a seeded user as LoginActivity's sendToken does. */
    protected void login(String user) throws Exception {
        agree();
        // access_token goes into accessToken and the whole object into token, the two keys the app
        // keeps its login in.
        org.json.JSONObject token = new org.json.JSONObject(backend.tokenJson(user));
        app().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("accessToken", token.getString("access_token"))
                .putString("token", token.toString()).commit();
    }

    /** Lets the stand-in's lifetime of this access token pass, so that it answers W00020 to it. */
    protected void expire(String accessToken) {
        // Synchronizes on the backend object so this edit does not interleave with other code that
        // locks the same object.
        synchronized (backend) {
            for (com.google.gson.JsonElement u : backend.data().getAsJsonArray("users")) {
                com.google.gson.JsonObject issued = u.getAsJsonObject().getAsJsonObject("issued");
                // Only the user that holds this token changes; an issue time of 0 puts the token's
                // lifetime in the past.
                if (issued.has(accessToken)) issued.addProperty(accessToken, 0L);
            }
        }
    }

    /** The texts of a view tree, each followed by "|". */
    public static String texts(View v) {
        // A TextView is treated as a leaf, and its subclasses, such as EditText and Button, count
        // too.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        // Depth first, in child order; a view that is neither a TextView nor a ViewGroup adds
        // nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The texts of the dialog showing last, "" if none shows. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** The first view of this type in the tree, the root included. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V find(View v, Class<V> type) {
        // Pre-order depth first: the root is checked before its children, and the first match in
        // child order wins.
        if (type.isInstance(v)) return (V) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the back arrow of the first toolbar in the tree (a toolbar, or a screen's window). */
    public static void tapBack(View v) {
        // Assumes the toolbar's first ImageButton is its navigation button. A missing toolbar or
        // button ends in a NullPointerException on performClick.
        find(find(v, Toolbar.class), ImageButton.class).performClick();
        // Idling runs the work the click posted, such as finishing the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tapBack(Activity a) {
        tapBack(a.getWindow().getDecorView());
    }

    /** Next screen started: c with these extras. */
    public static Intent assertOpened(Class<?> c, String... extras) {
        // getNextStartedActivity removes the intent it returns, so repeated calls check each
        // started screen in turn.
        Intent i = shadowOf(app()).getNextStartedActivity();
        assertEquals(c.getName(), i == null ? null : i.getComponent().getClassName());
        // Extras come as key, value pairs. A null intent already fails the class check above.
        for (int n = 0; n < extras.length; n += 2) assertEquals(extras[n + 1], i.getStringExtra(extras[n]));
        return i;
    }

    /** Runs the main looper until the condition holds (backend answers arrive on OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // A 10-second wall-clock limit; each pass idles, checks the condition and sleeps 20 ms so
        // that other threads can post their answers.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
