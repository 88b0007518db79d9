/*
 * Sends one JSON body to a fixed URL with Bearer authorization and returns the reply text. The
 * calling thread blocks until the reply arrives or a timeout ends the call.
 */
package app.web.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Synchronous JSON POST to one URL with a Bearer token. Call it off the main thread.
 */
public class ApiPoster {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String url;
    /**
     * Each ApiPoster builds its own client, with up to 10 seconds to connect and 30 seconds
     * between reads.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public ApiPoster(String url) {
        this.url = url;
    }

    /** Returns the response body; a failed connection or a non-2xx status throws. */
    public String postJson(String token, String jsonBody) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + token)
                .post(RequestBody.create(jsonBody, JSON))
                .build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // The body is read before the status check, and the try block closes it with the
            // response. On a non-2xx status that text is dropped, and only the code and URL go
            // into the exception.
            String text = body != null ? body.string() : "";
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            return text;
        }
    }
}
