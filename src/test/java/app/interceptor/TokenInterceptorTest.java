package app.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnefen.psc.AppTest;
import com.garnefen.psc.fragment.setting.NotificationSetFragment;
import com.garnefen.psc.fragment.setting.NotificationSetFragmentTest;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiClient;
import app.api.ResponseCallback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

/** Token refresh, seen through the notice settings page's MessageStatus call; retries and ApiClient's callbacks. */
public class TokenInterceptorTest extends AppTest {

    @Test
    public void expiredAccessTokenIsRefreshedStoredAndTheCallRepeated() throws Exception {
        login("demo");
        // Ages the seeded token so the page's first call is refused and the refresh path runs.
        expire("at-demo-1001");
        // voice_bool is planted so the test can check that the refresh rewrites only the login
        // keys and keeps other settings.
        app().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("voice_bool", true).commit();
        NotificationSetFragment page = NotificationSetFragmentTest.open();
        // The email field filling in shows that the repeated call succeeded with the new token.
        waitFor(() -> page.emailEditText.getText().toString().equals("demo@example.com"));
        SharedPreferences data = app().getSharedPreferences("data", Context.MODE_PRIVATE);
        String stored = data.getString("accessToken", "");
        assertNotEquals("at-demo-1001", stored);
        // The stored token JSON must contain the new access token, which shows both keys were
        // updated together.
        assertTrue(data.getString("token", "").contains(stored));
        assertTrue(data.getBoolean("voice_bool", false));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/api/admin/userApi/getUserCount").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + stored);
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("C00000"));
        }
    }

    @Test
    public void unknownRefreshTokenClearsTheLogin() {
        SharedPreferences data = app().getSharedPreferences("data", Context.MODE_PRIVATE);
        data.edit().putString("accessToken", "at-old").putString("token", "{\"access_token\":\"at-old\",\"refresh_token\":\"rt-old\"}")
                .putBoolean("voice_bool", true).commit();
        NotificationSetFragmentTest.open();
        // Waits until every key except voice_bool is gone, which shows the failed refresh removed
        // the login and nothing else.
        waitFor(() -> data.getAll().keySet().equals(Collections.singleton("voice_bool")));
    }

    @Test
    public void answerWithAnErrorCodeReachesOnFailure() throws Exception {
        login("demo");
        HashMap<String, Object> params = new HashMap<>();
        params.put("number", "1390000");
        params.put("types", "sms");
        AtomicReference<Exception> failure = new AtomicReference<>();
        // A valid login is used, so the error code comes from the endpoint's answer; ApiClient
        // must turn that code into an onFailure exception whose message carries it.
        ApiClient.initWithParams("/api/collection/message/bindPhone", params).postJsonWithToken(app(), new ResponseCallback() {
            public void onSuccess(String jsonStr) {}
            public void onFailure(Exception e) { failure.set(e); }
        });
        waitFor(() -> failure.get() != null);
        assertTrue(failure.get().getMessage().contains("C00004"));
    }

    private final List<Request> sent = new ArrayList<>();
    private int closed;

    /** TokenInterceptor(2), as ApiClient sets it, before a network answering these codes in turn: 0 drops the
     *  connection, a negative code drops it while the body is read. Counts the answers closed. */
    private OkHttpClient network(int... codes) {
        // TokenInterceptor is added first, so every attempt it makes passes through the scripted
        // interceptor below it and is recorded in sent.
        return new OkHttpClient.Builder().addInterceptor(new TokenInterceptor(2)).addInterceptor(chain -> {
            sent.add(chain.request());
            // The script is indexed by attempt number, counted across all calls on the same
            // client; more attempts than codes throw ArrayIndexOutOfBoundsException.
            int code = codes[sent.size() - 1];
            if (code == 0) throw new IOException("connection reset");
            Buffer body = new Buffer().writeUtf8("{\"code\":\"C00000\"}");
            ForwardingSource source = new ForwardingSource(body) {
                @Override public long read(Buffer sink, long n) throws IOException {
                    if (code < 0) throw new IOException("connection reset");
                    return super.read(sink, n);
                }
                // close only counts and does not close the buffer, so closed tallies how many
                // answers were closed.
                @Override public void close() { closed++; }
            };
            // Math.abs turns -200 back into a 200 status; the sign only decides whether reading
            // the body fails.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(Math.abs(code)).message("")
                    .body(ResponseBody.create(Okio.buffer(source), MediaType.get("application/json"), body.size())).build();
        }).build();
    }

    private static Request request() {
        // Carries at-old, which the interceptor is expected to replace with the stored token.
        return new Request.Builder().url("http://127.0.0.1/api").header("Authorization", "Bearer at-old").build();
    }

    @Test
    public void everyCallGetsItsRetriesWithTheStoredTokenOnly() throws Exception {
        app().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("accessToken", "at-new").commit();
        // With 2 retries a call makes at most 3 attempts. The first call gets 500, 500, 500 and
        // ends on 500. The second call starts its own count and gets 500 then 200, so sent.get(4)
        // is that call's retry.
        OkHttpClient client = network(500, 500, 500, 500, 200);
        assertEquals(500, client.newCall(request()).execute().code());
        assertEquals(200, client.newCall(request()).execute().code());
        // The retry carries only at-new: the old header is replaced, not added alongside.
        assertEquals(Collections.singletonList("Bearer at-new"), sent.get(4).headers("Authorization"));
    }

    @Test
    public void droppedConnectionWithNoRetryLeftFailsTheCall() {
        // The answers are 500, 500, then a dropped connection on the third and last attempt, so
        // the IOException reaches the caller instead of a response.
        assertThrows(IOException.class, () -> network(500, 500, 0).newCall(request()).execute());
    }

    @Test
    public void bodyCutOffIsRetriedOnceClosedAndNotRepeatedAfterSuccess() throws Exception {
        // The first body fails while being read and is retried once. The second succeeds, so the
        // third code is never used.
        assertTrue(network(-200, 200, 200).newCall(request()).execute().body().string().contains("C00000"));
        assertEquals(2, sent.size());
        // Two closes: the cut-off answer closed by the interceptor before the retry, and the good
        // one closed by string().
        assertEquals(2, closed);
    }
}
