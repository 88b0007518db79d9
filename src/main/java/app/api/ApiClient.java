/*
 * Keeps one shared OkHttp client, target URL and parameter map in static fields and sends requests
 * to that URL with them. initWithBase or initWithParams must run first: each builds a new client
 * with a TokenInterceptor allowing two retries and sets baseUrl to the API host plus the given
 * path, and initWithParams also replaces params; both return the single INSTANCE, on which one
 * request method is then called. Most request methods read the access token stored under
 * "accessToken" in the "data" preferences, send it as a Bearer header, and pass the body through
 * checkResponse to choose between onSuccess and onFailure of a ResponseCallback. Because the
 * fields are static, a later init call changes the client, URL and, for initWithParams, the
 * parameters used by every request made after it.
 */
package app.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.interceptor.TokenInterceptor;
import app.util.broadcast.StringUtils;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONObject;
import com.alibaba.fastjson.JSON;

/**
 * 封装base url 和param
 */
public class ApiClient {
    //    通用配置参数
    public static String TAG = "Api";
    /**
     * Rebuilt by each init call and null until one runs, so a request method called first throws a
     * NullPointerException at httpClient.newCall.
     */
    public static OkHttpClient httpClient;
    /**
     * A full request URL, not a base for further paths: every request method sends to exactly this
     * value.
     */
    public static String baseUrl;
    /**
     * Sent as JSON by the two postJson methods and as form fields by postFormWithToken; only
     * initWithParams sets it, so initWithBase keeps whatever map an earlier initWithParams left.
     */
    public static HashMap<String, Object> params;
    /**
     * Returned by both init methods; the request methods keep no per-instance state, so every call
     * works from the shared static fields.
     */
    public static ApiClient INSTANCE = new ApiClient();

    /**
     * API host, read at call time from the system property psc.api.host.
     */
    public static String apiHost() {
        // Read on every call, so setting the property later affects the next init call and the
        // next token refresh; without it the built-in default host is used.
        return System.getProperty("psc.api.host", "https://h5.service.example");
    }

    /**
     * 集成只传递BaseUrl时
     */
    public static ApiClient initWithBase(String url) {
//        添加自定义拦截器
        TokenInterceptor interceptor = new TokenInterceptor(2);//设置最多重复请求2次
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect times out after 3 seconds, while read and write allow 3000 seconds each; a
        // timeout surfaces inside the interceptor as an exception that its catch branch retries.
        builder.connectTimeout(3, TimeUnit.SECONDS);
        builder.readTimeout(3000, TimeUnit.SECONDS);
        builder.writeTimeout(3000, TimeUnit.SECONDS);
        // Added as an application interceptor, so it sees each request once and may call
        // chain.proceed several times for it, for retries and for the request resent after a token
        // refresh.
        builder.addInterceptor(interceptor);
        httpClient = builder.build();
        // url is appended as given to the API host, so it has to start with "/"; "/api/x" gives
        // host + "/api/x".
        baseUrl = apiHost() + url;
        return INSTANCE;
    }

    /**
     * 集成需要传递BaseUrl,和params参数集合
     */
    public static ApiClient initWithParams(String url, HashMap<String, Object> paramsMap) {
//        添加自定义拦截器
        TokenInterceptor interceptor = new TokenInterceptor(2);//设置最多重复请求2次
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(3, TimeUnit.SECONDS);
        builder.readTimeout(3000, TimeUnit.SECONDS);
        builder.writeTimeout(3000, TimeUnit.SECONDS);
        builder.addInterceptor(interceptor);
        httpClient = builder.build();
        baseUrl = apiHost() + url;
        // Stored by reference, not copied, so the caller's later changes to paramsMap show up in
        // the requests that follow.
        params = paramsMap;
        return INSTANCE;
    }

    /**
     * 读取返回的 JSON，判断是否存在Code验证码，根据Code相对应做出提示
     *
     * @param response json
     */
    public final Boolean checkResponse(Context context, String response) {
        Object json;
        try {
            // Returns true only when the body parses to a fastjson JSONObject whose "code" is non-null and not
            // listed below. Any other parse result, a null code or any exception gives false.
            // context is not read.
            json = JSON.parse(response);
            // A JSON array or a bare value such as a number parses to another type and falls to
            // the final else, giving false without a log line.
            if (json instanceof com.alibaba.fastjson.JSONObject) {
                // It's an object
                if (json != null) {
                    String actualCode = ((com.alibaba.fastjson.JSONObject) json).getString("code");
                    //                   先通过code码来进行一些错误码的检查，确认是否继续请求接口
                    if (actualCode != null) {
                        // W00020 is the code TokenInterceptor.isTokenExpired treats as expiry; it
                        // arrives here when no refreshed request replaced the response, and is
                        // rejected without logging.
                        if (actualCode.equals("W00020")) {
                            return false;
                        } else if (actualCode.equals("C00001")) {
                            Log.e("RequestGetData", " 操作失败");
                            return false;
                        } else if (actualCode.equals("C00002")) {
                            Log.e("RequestGetData", " 对象为空");
                            return false;
                        } else if (actualCode.equals("C00003")) {
                            Log.e("RequestGetData", " 操作出现异常");
                            return false;
                        } else if (actualCode.equals("C00004")) {
                            Log.e("RequestGetData", " 参数验证失败");
                            return false;
                        } else if (actualCode.equals("C00005")) {
                            Log.e("RequestGetData", " 业务订单号生成失败");
                            return false;
                        } else if (actualCode.equals("C00006")) {
                            Log.e("RequestGetData", " 异常");
                            return false;
                        } else if (actualCode.equals("C00007")) {
                            Log.e("RequestGetData", " 系统正在处理中，请稍后查看处理结果");
                            return false;
                        } else if (actualCode.equals("C00008")) {
                            Log.e("RequestGetData", " 重复操作");
                            return false;
                        } else if (actualCode.equals("C00009")) {
                            Log.e("RequestGetData", " 未知");
                            return false;
                        } else if (actualCode.equals("C00010")) {
                            Log.e("RequestGetData", " 恶意用户");
                            return false;
                        } else {
                            // Any code not listed, for example "C00000", is accepted; the list
                            // only names rejections, so an unlisted error code from the server
                            // also counts as success.
                            return true;
                        }
                    } else {
                        // Reached for an object with no "code" key or a null code, since getString
                        // gives null for both.
                        Log.e("RequestGetData", "接口请求异常");
                        return false;
                    }
                } else {
                    Log.e("RequestGetData", "接口请求异常");
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            // Malformed JSON thrown by fastjson lands here, along with any other runtime exception
            // raised in the checks.
            e.printStackTrace();
            Log.d(TAG, "请求异常报错");
            return false;
        }
    }


    /**
     * 先有缓存的Token,如果Token获取失败(过期)，通过刷新缓存自动获取Token
     */
    public void postWithToken(Context context, ResponseCallback callback) {
        // With no cached access token this calls onFailure and returns before any request.
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Activity.MODE_PRIVATE);
        String access_token = sharedPreferences.getString("accessToken", "");
        if (StringUtils.isEmpty(access_token)) {
            Log.e("getRequest", "缓存数据不存在");
            callback.onFailure(new Exception("缓存数据不存在"));
            return;
        }
        Request.Builder mBuilder = new Request.Builder();
        // The request goes out as a DELETE with no body, to baseUrl unchanged.
        mBuilder.url(baseUrl);
        // On a retry the interceptor may replace this header with the cached token again, or with
        // a refreshed one after an expiry code.
        mBuilder.addHeader("Authorization", "Bearer " + access_token);
        mBuilder.delete();

        Request request = mBuilder.build();
        Call call = httpClient.newCall(request);
        // enqueue returns at once; both callback methods run later on an OkHttp worker thread, so
        // work in them that touches views needs its own switch to the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so it is read once here
                // and the same text is used for the check and the callback.
                String result = response.body().string();
                // When checkResponse rejects the body, onFailure gets it as the message.
                if (checkResponse(context, result)) {
                    callback.onSuccess(result);
                } else {
                    Log.e("postRequestByFrom", "请求失败");
                    callback.onFailure(new Exception(result));
                }
            }
        });
    }


    /**
     * 先有缓存的Token,如果Token获取失败(过期)，通过刷新缓存自动获取Token
     * Get请求方式,无明显响应提示
     */
    public void getWithToken(Context context, ResponseCallback callback) {
        // Same flow as postWithToken but with GET: no cached token means onFailure with no network
        // call.
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Activity.MODE_PRIVATE);
        String access_token = sharedPreferences.getString("accessToken", "");
        if (StringUtils.isEmpty(access_token)) {
            Log.e("getRequest", "缓存数据Token不存在");
            callback.onFailure(new Exception("缓存数据Token不存在"));
            return;
        }
        Request.Builder mBuilder = new Request.Builder();
        mBuilder.url(baseUrl);
        mBuilder.addHeader("Authorization", "Bearer " + access_token);
        mBuilder.get();

        Request request = mBuilder.build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
//                验证返回的提示码
                if (checkResponse(context, result)) {
                    callback.onSuccess(result);
                } else {
                    Log.e("postRequestByFrom", "请求失败");
                    callback.onFailure(new Exception(result));
                }
            }
        });
    }


    /**
     * 无Token,Get请求方式,无明显响应提示
     */
    public void getWithoutToken(Context context, ResponseCallback callback) {
        // No token and no checkResponse here: every received body goes to onSuccess whatever its
        // code, and only Callback.onFailure forwards to onFailure.
        Request.Builder mBuilder = new Request.Builder();
        // No Authorization header is set here, yet retryWithSavedToken in the interceptor adds one
        // from the cache if a retry happens.
        mBuilder.url(baseUrl);
        mBuilder.get();

        Request request = mBuilder.build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // The HTTP status is not checked, so an error response left after the
                // interceptor's retries is passed on as success.
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }
        });
    }


    /**
     * 先有缓存的Token,如果Token获取失败(过期)，通过刷新缓存自动获取Token
     * Post请求方式,不需要传递参数
     */
    public void postEmptyWithToken(Context context, ResponseCallback callback) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Activity.MODE_PRIVATE);
        String access_token = sharedPreferences.getString("accessToken", "");
        if (StringUtils.isEmpty(access_token)) {
            Log.e("postNoParams", "缓存数据不存在");
            callback.onFailure(new Exception("缓存数据不存在"));
            return;
        }
//      Post请求准备的数据,因为Post的请求参数在Body中，这里生成一个空的Body
        FormBody formBody = new FormBody.Builder().build();

        Request.Builder mBuilder = new Request.Builder();
        mBuilder.url(baseUrl);
        // OkHttp refuses a POST without a body, so an empty form body is sent instead of none.
        mBuilder.post(formBody);
        mBuilder.addHeader("Authorization", "Bearer " + access_token);

        Request request = mBuilder.build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null message into "null", since Log.e needs a non-null
                // message.
                Log.e("onFailure", String.valueOf(e.getMessage()));
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // A rejected body is logged and goes to onFailure.
                if (checkResponse(context, result)) {
                    callback.onSuccess(result);
                } else {
                    Log.e("postNoParams", "请求失败");
                    callback.onFailure(new Exception(result));
                }
            }
        });
    }

    /**
     * 无需缓存的Token,Post请求方式，传递Json请求数据
     */
    public void postJsonNoToken(Context context, ResponseCallback callback) {
        // Serialises the static params at call time, so initWithParams must have run with the
        // fields this call needs.
        String jsonParam = new JSONObject(params).toString();
//      设置请求体的MediaType以及请求体内容jsonParam
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json;charset=utf-8"), jsonParam);
        Request.Builder mBuilder = new Request.Builder();
        mBuilder.url(baseUrl);
        // The Content-Type sent comes from the body's MediaType; this is an additional header
        // under the literal name "contentType".
        mBuilder.addHeader("contentType", "application/json;charset=UTF-8");
        mBuilder.post(requestBody);

        Request request = mBuilder.build();
        // No token check: the call is sent even with nothing cached, though interceptor retries
        // may add a cached Bearer header.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", String.valueOf(e.getMessage()));
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // A rejected body is logged in full and goes to onFailure.
                if (checkResponse(context, result)) {
                    callback.onSuccess(result);
                } else {
                    Log.e("postRequest", "请求失败");
                    Log.e("postRequest", result);
                    callback.onFailure(new Exception(result));
                }
            }
        });
    }

    /**
     * 先有缓存的Token,如果Token获取失败(过期)，通过刷新缓存自动获取Token
     * Post请求方式,传递Json形式的请求数据，无包含关系
     */
    public void postJsonWithToken(Context context, ResponseCallback callback) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Activity.MODE_PRIVATE);
        String access_token = sharedPreferences.getString("accessToken", "");
        if (StringUtils.isEmpty(access_token)) {
            Log.e("postRequest", "缓存数据不存在");
            callback.onFailure(new Exception("缓存数据不存在"));
            return;
        }
        // The token check runs before serialising, so a missing token reports onFailure without
        // reading params.
        String jsonParam = new JSONObject(params).toString();
//      设置请求体的MediaType以及请求体内容jsonParam
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json;charset=utf-8"), jsonParam);
        Request.Builder mBuilder = new Request.Builder();
        mBuilder.url(baseUrl);
        mBuilder.addHeader("contentType", "application/json;charset=UTF-8");
        mBuilder.addHeader("Authorization", "Bearer " + access_token);
        mBuilder.post(requestBody);

        Request request = mBuilder.build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", String.valueOf(e.getMessage()));
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
//                      拿到返回的json数据
                String result = response.body().string();
                // Same acceptance rule as the other checked methods, with the rejected body logged
                // in full and delivered as the exception message.
                if (checkResponse(context, result)) {
                    callback.onSuccess(result);
                } else {
                    Log.e("postRequest", "请求失败");
                    Log.e("postRequest", result);
                    callback.onFailure(new Exception(result));
                }
            }
        });
    }


    /**
     * 先有缓存的Token,如果Token获取失败(过期)，通过刷新缓存自动获取Token
     * Post请求方式，以表单形式传递params参数
     */
    public void postFormWithToken(Context context, ResponseCallback callback) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Activity.MODE_PRIVATE);
        String access_token = sharedPreferences.getString("accessToken", "");
        if (StringUtils.isEmpty(access_token)) {
            Log.e("postRequestByFrom", "缓存数据不存在");
            callback.onFailure(new Exception("缓存数据不存在"));
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        // Each entry becomes one form field through toString(), so a null value or a null params
        // map throws a NullPointerException here, on the caller's thread, before any request is
        // sent.
        Set<Map.Entry<String, Object>> set = params.entrySet();
        for (Map.Entry<String, Object> entry : set) {
            // For example, a map with page=1 and name="a" gives the form body page=1&name=a, with
            // the Integer turned into its text.
            builder.add(entry.getKey(), entry.getValue().toString());
        }
        FormBody formBody = builder.build();

        Request.Builder mBuilder = new Request.Builder();
        mBuilder.url(baseUrl);
        mBuilder.post(formBody);
        // FormBody sets its own form-encoded media type; this JSON-naming contentType header is
        // extra and leaves the body unchanged.
        mBuilder.addHeader("contentType", "application/json;charset=UTF-8");
        mBuilder.addHeader("Authorization", "Bearer " + access_token);

        Request request = mBuilder.build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", String.valueOf(e.getMessage()));
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // A rejected body goes to onFailure.
                if (checkResponse(context, result)) {
                    callback.onSuccess(result);
                } else {
                    Log.e("postRequestByFrom", "请求失败");
                    callback.onFailure(new Exception(result));
                }
            }
        });
    }
}
