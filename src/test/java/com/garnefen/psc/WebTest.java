/*
 * Subclasses start a screen, or host a fragment in a bare FragmentActivity, and then act as the
 * page through js(). js() finds the object registered under "psc" and calls its method by name and
 * argument count, requiring @JavascriptInterface as a real WebView would. Results are read back
 * from the shadow WebView's last URL, the application's broadcast log and the "data" preferences.
 * PORTAL and TOKEN_PLATFORM are URL parts that tests compare with the addresses the screens build
 * for the demo login.
 */
package com.garnefen.psc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import androidx.fragment.app.*;
import java.lang.reflect.Method;
import java.util.List;
import org.robolectric.Robolectric;

/** Web screens: start with extras, play the page's "psc" bridge, read what was loaded, opened or sent. */
public abstract class WebTest extends AppTest {
    public static final String PORTAL = "https://h5.portal.example", TOKEN_PLATFORM = "&token=at-demo-1001&platform=android";

    protected static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent(app(), c);
        // Extras come as key, value pairs, and all of them are strings.
        for (int n = 0; n < extras.length; n += 2) i.putExtra(extras[n], extras[n + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    protected static <F extends Fragment> F host(F f, String... extras) {
        // commitNow attaches the fragment synchronously, so its views exist when host returns.
        start(FragmentActivity.class, extras).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, f).commitNow();
        return f;
    }

    protected static WebView web(Activity a) {
        // The first WebView in the window, or null when the screen has none.
        return find(a.getWindow().getDecorView(), WebView.class);
    }

    protected static String url(Activity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Calls the bridge as the page would. */
    protected static void js(WebView w, String method, String... args) {
        Object psc = shadowOf(w).getJavascriptInterface("psc");
        for (Method m : psc.getClass().getMethods())
            if (m.getName().equals(method) && m.getParameterCount() == args.length) try {
                assertNotNull(m.getAnnotation(JavascriptInterface.class));
                // The cast spreads args into separate parameters instead of passing the array as a
                // single argument.
                m.invoke(psc, (Object[]) args);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        // Reached only when no public method has that name and argument count.
        fail(method + " not on psc");
    }

    protected static void js(Activity a, String method, String... args) {
        js(web(a), method, args);
    }

    /** The n-th broadcast from last: action and extra. */
    protected static void assertSent(int n, String action, String key, String value) {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // n = 0 is the latest broadcast, 1 the one before it.
        Intent i = sent.get(sent.size() - 1 - n);
        assertEquals(action, i.getAction());
        assertEquals(value, i.getStringExtra(key));
    }

    protected static String prefs(String key) {
        return app().getSharedPreferences("data", Context.MODE_PRIVATE).getString(key, null);
    }
}
