package app.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.garnefen.psc.AppTest;
import com.garnefen.psc.fragment.setting.NotificationSetFragment;
import com.garnefen.psc.fragment.setting.NotificationSetFragmentTest;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;

/** Token refresh, seen through the notice settings page's MessageStatus call. */
public class TokenInterceptorTest extends AppTest {

    @Test
    public void expiredAccessTokenIsRefreshedStoredAndTheCallRepeated() throws Exception {
        login("demo");
        // Another device refreshes demo's login, so the stored access token goes stale (W00020).
        try (InputStream in = new URL(backend.url() + "/api/auth/oauth/token?grant_type=refresh_token&refresh_token=rt-demo-1001").openStream()) {
            in.readAllBytes();
        }
        NotificationSetFragment page = NotificationSetFragmentTest.open();
        waitFor(() -> page.emailEditText.getText().toString().equals("demo@example.com"));
        SharedPreferences data = app().getSharedPreferences("data", 0);
        String current;
        synchronized (backend) {
            current = backend.data().getAsJsonArray("users").get(0).getAsJsonObject().get("access_token").getAsString();
        }
        assertNotEquals("at-demo-1001", current);
        assertEquals(current, data.getString("accessToken", ""));
        assertTrue(data.getString("token", "").contains(current));
    }

    @Test
    public void unknownRefreshTokenClearsTheLogin() {
        SharedPreferences data = app().getSharedPreferences("data", 0);
        data.edit().putString("accessToken", "at-old").putString("token", "{\"access_token\":\"at-old\",\"refresh_token\":\"rt-old\"}").commit();
        NotificationSetFragmentTest.open();
        waitFor(() -> data.getAll().isEmpty());
    }
}
