/*
 * Wraps every request of the client ApiClient builds, retrying unsuccessful responses or thrown
 * exceptions up to maxRetries times with the cached access token, then checking the final body for
 * the expiry code W00020. On expiry, refreshToken sends a blocking refresh request on a separate
 * plain OkHttpClient using the refresh_token from the cached "token" JSON, stores the new pair in
 * the "data" preferences, and proceedWithRetry resends the original request once with the new
 * Bearer token. The preferences are the link to ApiClient: it reads "accessToken" for the first
 * attempt, this class reads it on retries and rewrites both keys after a refresh. Instance fields
 * are overwritten on each call and hold the latest values.
 */
package app.interceptor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.garnefen.psc.utis.PushApplication;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import com.google.gson.Gson;
import app.model.LoginResult;
import app.util.broadcast.StringUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import okio.Buffer;
import okio.BufferedSource;

public class TokenInterceptor implements Interceptor {
    private static final String TAG = "TokenInterceptor";
    /**
     * Default charset when the response has no content type or its type names no charset.
     */
    public static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Extra attempts after the first; with 2, a request is sent at most three times before the
     * expiry check, plus once more after a refresh.
     */
    public int maxRetries;
    /**
     * Parsed from the cached "token" JSON on each refresh; only its refresh_token is read.
     */
    public LoginResult tokenResult;
    /**
     * Whole body of the last successful refresh response, saved as the new "token" value so the
     * next refresh can read its refresh_token.
     */
    public String savedTokenJson;
    public String newAccessToken;
    /**
     * Reset from getAppContext on every intercept; retryWithSavedToken, saveTokens, clearToken and
     * refreshToken all reach the preferences through it.
     */
    public Context appContext;


    /**
     * 监听数据请求结果
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        // All retry and token-refresh handling happens in proceedWithRetry.
//        返回响应结果
        return proceedWithRetry(chain);
    }

    /**
     * 如果请求失败或出现异常，重新发起请求几次；
     * 响应中返回token过期标识时，刷新token后重新请求
     */
    public Response proceedWithRetry(Chain chain) throws IOException {
        // Set first because the retry and refresh helpers below read preferences through this
        // field.
        appContext = getAppContext();
        Request request = chain.request();
        Response response = null;
        // Counted per call, so every request gets its own retries.
        int retryCount = 0;
//        gzip 与readerString方法互斥，即client设置了gzip，拿到gzip压缩的Response后，
//        则需要通过GzipSource来解压缩,response中的body也无法直接使用body.string方法去读其内容
        try {
//         返回请求响应结果
            response = chain.proceed(request);
            // Stops as soon as isSuccessful() is true or retryCount reaches maxRetries. Each earlier response
            // is closed before it is replaced.
            while ((!response.isSuccessful()) && retryCount < maxRetries) {
//设置最大重复尝试次数
                retryCount++;
//提前结束本次请求，使用缓存的token再次尝试
                response.close();
                // With maxRetries 2, a 500 then a 503 then a 200 ends with retryCount 2 and the
                // 200; three 500s end with the third 500, which still goes through the body check
                // below.
                response = retryWithSavedToken(chain);
                Log.d(TAG, "请求超时,重新请求");
                Log.e(TAG, "请求超时的url:" + response.request().url());
            }
            // contentLength is read before buffering; an unknown length of -1 still counts as
            // non-zero in the check below.
            ResponseBody responseBody = response.body();
//          首先判断是否是gzip的response
            long contentLength = responseBody.contentLength();
            Charset charset = UTF8;
            // A body with a Content-Encoding other than identity is returned unread, so no expiry
            // code in it is checked.
            if (isGzipped(response.headers())) {
//              如果是gzip的响应已经被gzip了，所以不需要ResponseBody对象读取String字符串
            } else {
                BufferedSource source = responseBody.source();
                // Loads the entire body into the source's buffer; reading a clone of that buffer
                // later leaves the bytes in place, so the caller can still read the body.
                source.request(Long.MAX_VALUE);
//                获取缓存
                Buffer buffer = source.getBuffer();
                MediaType mediaType = responseBody.contentType();
                if (mediaType != null) {
                    try {
                        // Uses the charset named in the content type, else UTF-8; an unsupported
                        // charset name throws and the response is returned unchecked.
                        charset = mediaType.charset(UTF8);
                    } catch (Exception e) {
//                        抓取报错
                        return response;
                    }
                }
                // A body judged binary is returned without the expiry check.
                if (!isPlainText(buffer)) {
                    return response;
                }
//              完整的响应结果已经有了，这里去判断返回的内容中是否包含Token过期的标识
                if (contentLength != 0) {
                    String response_body = buffer.clone().readString(charset);
                    Log.e(TAG, "response.url():" + response.request().url());
                    if (response_body != null && isTokenExpired(response_body)) {
//                      判断返回结果中token是否过期，然后再去刷新请求token值
                        Log.e(TAG, "Token过期刷新token，然后重新请求数据");
                        // refreshToken gives null on any failure, and then the original response
                        // carrying the expiry code is returned below.
                        String newToken = refreshToken(chain);
                        if (newToken != null) {
                            Log.e(TAG, "使用新token重新发起请求");
                            Log.e(TAG, "新token进行重新请求");
                            Request.Builder requestBuilder = chain.request().newBuilder();
                            //移除原有的Authorization头,设置新的Authorization头
                            requestBuilder.removeHeader("Authorization");
                            requestBuilder.addHeader("Authorization", "Bearer " + newToken);
                            Request newRequest = requestBuilder.build();
                            Log.e(TAG, "新请求的request：" + newRequest);
                            // The refreshed request is sent once, with no retry loop, and its
                            // response is returned whatever its status or body.
                            Response newResponse = chain.proceed(newRequest);
                            Log.e(TAG, "新token请求的response：" + newResponse);
                            return newResponse;
                        }
                    }
                }
            }
            return response;
        } catch (Exception e) {
            Log.d(TAG, "请求超时,重新请求");
            e.printStackTrace();
            // With no retries left the exception propagates. Otherwise retries continue until one
            // succeeds or retryCount reaches maxRetries, each earlier response closed before it is
            // replaced. An exception thrown by retryWithSavedToken here propagates out.
            if (retryCount >= maxRetries) {
                throw e;
            }
            while (retryCount < maxRetries) {
//设置最大重复尝试次数
                retryCount++;
                // response is non-null here when the exception came after a response arrived, for
                // example while buffering its body.
                if (response != null) {
                    response.close();
                }
                // Responses from this loop skip the encoding and expiry checks of the try block
                // and are returned as they are.
                response = retryWithSavedToken(chain);
                if (response.isSuccessful()) {
                    break;
                }
            }
//但最大重试次数仍然没请求成功的话，直接返回本次请求结果
        }
        return response;
    }


    /**
     * 请求超时后，使用本地缓存Token再次请求接口
     */
    public Response retryWithSavedToken(Chain chain) throws IOException {
//        如果重新请求还是失败，采用当前最新的token重新请求数据
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("data", Activity.MODE_PRIVATE);
        String access_token = sharedPreferences.getString("accessToken", "");
        // An empty cache resends the request as built, keeping whatever Authorization header it
        // already had.
        if (StringUtils.isEmpty(access_token)) {
//            如果获取不到token值，则不需要添加Authorization头体
            Request request = chain.request().newBuilder().build();
            return chain.proceed(request);
        } else {
            Log.d(TAG, "超时重新请求，获取app中的token进行重新请求:");
            Request.Builder requestBuilder = chain.request().newBuilder();
            //添加缓存token的Authorization头
            requestBuilder.header("Authorization", "Bearer " + access_token);
            return chain.proceed(requestBuilder.build());
        }
    }

    public final Context getAppContext() {
        // Constructs a new PushApplication object on each call and takes its context.
        return new PushApplication().getContext();
    }

    /**
     * save token
     */
    public void saveTokens(final String accessToken, final String token) {
        // Replaces the two keys in one commit, so a parallel refresh never reads them empty; the other
        // keys of "data" stay. commit() writes synchronously, so the new pair is stored before the
        // retried request is sent.
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("data", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("accessToken", accessToken);
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * Removes both token keys, after which ApiClient's token-requiring methods report onFailure
     * without sending until new tokens are saved.
     */
    public void clearToken() {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("data", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("accessToken");
        editor.remove("token");
        editor.commit();
    }

    public TokenInterceptor(int max_retries) {
        // Stored as given; 0 turns retries off, and a negative value acts like 0 because both
        // loops test retryCount < maxRetries.
        maxRetries = max_retries;
    }

    public final boolean isGzipped(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // Any value other than identity counts, so deflate or br also skip the body check, and a
        // missing header counts as not compressed.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    public static boolean isPlainText(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            // Looks at no more than min(buffer.size(), 64) bytes and 16 code points. A 10-byte body
            // is checked whole, but a control character past the sample is not seen.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                // Stops early on short bodies, so an empty body passes as plain text.
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Tab, newline and carriage return are control characters but also whitespace, so
                // JSON with line breaks still passes.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
//      Truncated UTF-8 sequence.
            return false;
        }
    }

    /**
     * 更具返回的token信息值，通过refresh_token刷新新的token值
     *
     * @throws IOException
     */
    public final String refreshToken(Chain chain) throws IOException {
        String tokenStr = null;
        Context context;
        try {
            context = appContext;
            // With a null appContext nothing is sent and the method returns null.
            if (context != null) {
//            获取token缓存中的refresh_token
                SharedPreferences sharedPreferences = context.getSharedPreferences("data", Activity.MODE_PRIVATE);
                String token = sharedPreferences.getString("token", "");
                // With no cached "token" JSON there is no refresh and the result is null.
                if (token != null && token.length() > 0) {
//              gson将缓存的json字符串，转换为LoginResult
                    tokenResult = new Gson().fromJson(token, LoginResult.class);
                    Log.e(TAG, "获取缓存中的access_token");
                    Log.e(TAG, "获取缓存中用来刷新的refresh_token");
//                刷新token值的网址接口
                    String refreshTokenUrl = app.api.ApiClient.apiHost() + "/api/auth/oauth/token?refresh_token=" + tokenResult.getRefresh_token() + "&grant_type=refresh_token";
//                刷新token
//                        okHttpClient刷新
                    OkHttpClient refreshClient = new OkHttpClient();
                    Request.Builder requestBuilder = new Request.Builder();
//                固定参数Authorization方式
                    requestBuilder.addHeader("Authorization", "Basic CLIENT_CREDENTIALS");
                    requestBuilder.get();
                    requestBuilder.url(refreshTokenUrl);
                    Request mRefreshRequest = requestBuilder.build();
                    Log.e(TAG, "进行token续期请求");
//                  同步发起获取新token的请求
                    okhttp3.Call refreshCall = refreshClient.newCall(mRefreshRequest);
                    // execute() blocks this OkHttp thread until the refresh answers, so the
                    // original request waits for it.
                    Response response = refreshCall.execute();
                    // Only status 200 is parsed; 400 is only logged and any other status is passed
                    // over, all giving null.
                    if (response.code() == 200) {
                        String result = response.body().string();
                        Log.e(TAG, "RefreshToken onSuccess");
//                            解析token续期请求返回的json数据
                        try {
//                                gson将返回的json字符串，转换为LoginResult
                            LoginResult refreshResult = new Gson().fromJson(result, LoginResult.class);
                            // C00000 marks success: both keys are rewritten before the new token
                            // is returned, so later requests and retries read the new access
                            // token.
                            if (refreshResult != null && refreshResult.getCode() != null && refreshResult.getCode().equals("C00000")) {
                                Log.e(TAG, "刷新token请求成功，进行保存新token");
                                savedTokenJson = result;
                                newAccessToken = refreshResult.getAccess_token();
                                saveTokens(newAccessToken, savedTokenJson);
                                tokenStr = refreshResult.getAccess_token();
                            } else if (refreshResult.getCode().equals("W00022")) {
                                Log.e(TAG, "刷新token请求失败，refresh_token过期刷新失败,清空缓存token");
                                clearToken();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "刷新token接口结果转json异常");
                        }
                    } else if (response.code() == 400) {
                        Log.e(TAG, "token续期的请求报400，请求失败");
                    }
                    // Closed for every status reached here; an exception thrown earlier skips this
                    // and goes to the outer catch.
                    response.close();
                }

            } else {
                Log.d(TAG, "context是空对象");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null unless the C00000 branch ran.
        return tokenStr;
    }

    /**
     * 判断返回的json中的code是否为token过期标识
     *
     * @throws IOException
     */

    public final boolean isTokenExpired(String response) throws IOException {
        Object json;
        try {
            json = com.alibaba.fastjson.JSON.parse(response);
            if (json instanceof com.alibaba.fastjson.JSONObject) {
//                token过期时返回的code码相同
                if (((com.alibaba.fastjson.JSONObject) json).getString("code").equals("W00020")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                Log.d("TokenInterceptor", "Neither jsonobject nor jsonarray is jsonStr");
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

}
