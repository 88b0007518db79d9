package app.interceptor;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.garnefen.psc.AppTest;
import com.garnefen.psc.fragment.setting.NotificationSetFragment;
import com.garnefen.psc.fragment.setting.NotificationSetFragmentTest;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Token refresh, seen through the notice settings page's MessageStatus call. */
public class TokenInterceptorTest extends AppTest {

    @Test
    public void expiredAccessTokenIsRefreshedStoredAndTheCallRepeated() throws Exception {
        login("demo");
        expire("at-demo-1001");
        NotificationSetFragment page = NotificationSetFragmentTest.open();
        waitFor(() -> page.emailEditText.getText().toString().equals("demo@example.com"));
        SharedPreferences data = app().getSharedPreferences("data", 0);
        String stored = data.getString("accessToken", "");
        assertNotEquals("at-demo-1001", stored);
        assertTrue(data.getString("token", "").contains(stored));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/api/admin/userApi/getUserCount").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + stored);
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("C00000"));
        }
    }

    @Test
    public void unknownRefreshTokenClearsTheLogin() {
        SharedPreferences data = app().getSharedPreferences("data", 0);
        data.edit().putString("accessToken", "at-old").putString("token", "{\"access_token\":\"at-old\",\"refresh_token\":\"rt-old\"}").commit();
        NotificationSetFragmentTest.open();
        waitFor(() -> data.getAll().isEmpty());
    }
}
