/*
 * Shows the store payment page in a WebView opened with a path fragment in the "keyword" extra,
 * and lets that page start app payment or navigation through a psc JavaScript bridge. payByApp
 * stores the chosen method in payType, checks that the payment app is installed, and calls
 * requestPayOrder. That method fetches the pay data on a worker thread and posts it to payHandler,
 * which starts the Alipay or WeChat SDK. Alipay's outcome returns through resultHandler; success
 * keeps the user on this page with a dialog rather than leaving it.
 */
package com.garnefen.psc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.alipay.sdk.app.PayTask;
import com.garnefen.psc.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.google.gson.Gson;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.base.BaseReceiverActivity;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;
import app.model.WxPayInfo;
import app.net.response.WrapperStatusResult;
import app.web.AppInstaller;
import app.web.pay.AlipayResult;
import app.web.pay.PayAppChecker;
import app.widget.dialog.CustomDialog;

public class OrderPayActivity extends BaseReceiverActivity {

    public WebView webView;
    public Toolbar toolbar;
    /**
     * Set by payByApp and read by buildInstallDialog to choose which package to offer; values
     * other than 0 and 1 show no prompt.
     */
    public int payType = 0;//0 alipay ;1 wechat
    /**
     * Package names passed to AppInstaller.install when the user accepts the prompt.
     */
    public String packageAlipay =  "com.eg.android.AlipayGphone";
    public String packageWechat = "com.tencent.mm";
    public ProgressBar progressBar;
    /**
     * No data is prepared before the views; all setup is in initView.
     */
    @Override
    public void initData() {

    }

    /**
     * Views are bound before the bridge is attached and before any load, so every later step finds
     * its widgets and the page sees psc from the start.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        bindViews();
        String url = getIntent().getStringExtra("keyword");
        // Publishes this activity's @JavascriptInterface methods to page script as window.psc.
        webView.addJavascriptInterface(this, "psc");
        new WebSettingsConfigurer().configure(webView);
        new MapWebViewHelper().setupWebView(webView, this);
        if (url != null) {
            //拼接url
            String pageUrl = "https://h5.store.example" + url + "&token=" + getAccessToken() + "&platform=android";
            Log.i("OrderPayActivity", url);
            // Parses the built address again and loads it only if the host is still exactly the
            // store host. A fragment like '.other.example/x' would change the host, so the WebView
            // is hidden instead.
            if (isStorePage(pageUrl)) {
                webView.loadUrl(pageUrl);
            } else {
                webView.setVisibility(View.GONE);
            }
        } else {
            // No extra means there is no page, so the view stays hidden.
            webView.setVisibility(View.GONE);
        }
        // The back arrow closes the screen rather than going back in WebView history.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The parameter webView shadows the field, which is why the visibility call names
        // OrderPayActivity.this.webView explicitly.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int i) {
                if(i==100){
                    // Once the load reaches 100 the bar is hidden, and this client never shows it
                    // again.
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }
                else{
                    progressBar.setProgress(i);//设置进度值
                    // Any progress below 100 makes the WebView visible, undoing an earlier GONE.
                    OrderPayActivity.this.webView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Accepts only https addresses with host exactly h5.store.example; the path and query are not
     * inspected.
     */
    private static boolean isStorePage(String pageUrl) {
        Uri uri = Uri.parse(pageUrl);
        return "https".equals(uri.getScheme()) && "h5.store.example".equals(uri.getHost());
    }

    /**
     * Built in a field initializer, so messages are handled on the main thread. Code 2 carries an
     * Alipay order string and code 4 a WxPayInfo, as chosen by payByApp.
     */
    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // payV2 blocks while the Alipay flow runs, so it gets its own thread. Its result
                // map is sent to resultHandler with code 1.
                case 2: {
                    String orderInfo = msg.obj.toString();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(OrderPayActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Log.i("messageResponse:", result.toString());
                            Message message = new Message();
                            message.what = 1;
                            message.obj = result;
                            resultHandler.sendMessage(message);
                        }
                    };
                    Thread payThread = new Thread(runnable);
                    payThread.start();
                    break;
                }
                // Every PayReq field comes from the server's WxPayInfo, with getSignAgain
                // supplying sign, and the API is created for the request's own appId.
                case 4: {
                    WxPayInfo wxPayInfo = (WxPayInfo) msg.obj;
                    PayReq req = new PayReq();
                    req.appId = wxPayInfo.getAppId();
                    req.partnerId = wxPayInfo.getPartnerId();
                    req.prepayId = wxPayInfo.getPrepayId();
                    req.nonceStr = wxPayInfo.getNonceStr();
                    req.timeStamp = wxPayInfo.getTimeStamp();
                    req.packageValue = wxPayInfo.getPackageValue();
                    req.sign = wxPayInfo.getSignAgain();
                    IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), wxPayInfo.getAppId());
                    api.sendReq(req);
                    break;
                }
                default:
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run, which is a no-op
            // here.
            return false;
        }
    });
    /**
     * A no-argument Handler created on the main thread, so the dialogs below are built there.
     */
    @SuppressLint("HandlerLeak")
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Wraps the map from payV2; the status is read only after parseResult.
                    AlipayResult result = new AlipayResult((Map<String, String>) msg.obj);
                    result.parseResult();
                    String resultStatus = result.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Unlike the order page, success only shows a dialog; this activity stays
                        // open and the page is not reloaded.
                        CustomDialog dialog = new CustomDialog(OrderPayActivity.this);
                        dialog.setDialogType(3);
                        dialog.setDismissible(true);
                        dialog.setTitleText("支付成功");
                        dialog.setMessageText("感谢你的购买，请选择其他产品购买");
                        dialog.setConfirmButton("确定", new CustomDialog.DialogButtonListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        CustomDialog dialog = new CustomDialog(OrderPayActivity.this);
                        dialog.setDialogType(3);
                        dialog.setDismissible(true);
                        dialog.setTitleText("正在支付中");
                        dialog.setMessageText("请耐心等待...");
                        dialog.setConfirmButton("确定", new CustomDialog.DialogButtonListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        CustomDialog dialog = new CustomDialog(OrderPayActivity.this);
                        dialog.setDialogType(3);
                        dialog.setDismissible(true);
                        // Any other status, including null, lands here because TextUtils.equals
                        // returns false for null against both codes.
                        dialog.setTitleText("支付失败");
                        dialog.setMessageText("请返回订单页面重新支付或者联系客服0000-00000000");
                        dialog.setConfirmButton("确定", new CustomDialog.DialogButtonListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * payWay is '10' or '20' as payByApp sends, and what is forwarded unchanged to payHandler so
     * the reply reaches the matching SDK branch.
     */
    public void requestPayOrder(String orderId,String orderPayType,Integer what) {
        // The setup runs on a fresh thread because payByApp calls this from the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("orderId", orderId);
                    params.put("payWay", orderPayType);
                    ApiClient.initWithParams("/api/order/payController/appPayOrder", params).postJsonWithToken(OrderPayActivity.this, new ResponseCallback() {
                        @Override
                        public void onSuccess(String s) {
                            Log.e("getOrderInfo",s);
                            WrapperStatusResult wrapperStatusResult = new Gson().fromJson(s, WrapperStatusResult.class);
                            // '2000' gives a WxPayInfo in data, and '1000' gives an Alipay order
                            // string at data.body. Other codes are ignored with no message to the
                            // user.
                            if (wrapperStatusResult.getCode().equals("2000")) {
                                WxPayInfo wxPayInfo = wrapperStatusResult.getData();
                                Message message = new Message();
                                message.what = what;
                                message.obj = wxPayInfo;
                                payHandler.sendMessage(message);

                            } else if(wrapperStatusResult.getCode().equals("1000")) {
                                // fastjson re-reads the raw text because WrapperStatusResult can
                                // only return data as WxPayInfo.
                                JSONObject o = JSON.parseObject(s);
                                // data.body is what the Alipay case receives.
                                String orderInfo = o.getJSONObject("data").getString("body");
                                Message message = new Message();
                                message.what = what;
                                message.obj = orderInfo;
                                payHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // valueOf copes with a null exception message. runOnUiThread puts the
                            // toast on the main thread.
                            Log.e("getOrderInfo",String.valueOf(e.getMessage()));
                            runOnUiThread(() -> Toast.makeText(OrderPayActivity.this, "支付请求失败", Toast.LENGTH_SHORT).show());
                        }
                    });
                } catch (Exception e) {
                    // Setup errors are only printed, so the page gets no feedback.
                    e.printStackTrace();
                }
            }
        }).start();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_oder_pay;
    }

    /**
     * IDs come from activity_oder_pay; there is no title view in this layout binding.
     */
    public void bindViews() {
        this.webView = this.findViewById(R.id.orderPayWebView);
        this.toolbar = this.findViewById(R.id.OrderPay_Bar);
        this.progressBar = this.findViewById(R.id.order_pay_processBar);
    }

    /**
     * Shows the install prompt with no dismiss listener.
     */
    public final void showInstallPrompt(final Context context,String message){
        buildInstallDialog(context,message,null);
    }

    /**
     * Shows nothing below API 17. Otherwise payType decides whether the install button installs
     * the Alipay or the WeChat package.
     */
    public final void buildInstallDialog(final Context context, String message, DialogInterface.OnDismissListener listener){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if (this.payType == 0){
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去安装",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppInstaller.install(OrderPayActivity.this,packageAlipay);
                            }
                        })
                        .setOnDismissListener(listener)
                        .show();
            }else if(this.payType == 1){
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去安装",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppInstaller.install(OrderPayActivity.this,packageWechat);
                            }
                        })
                        .setOnDismissListener(listener)
                        .show();
            }
        }
    }

    //js
    //拉取app支付
    @JavascriptInterface
    public void payByApp(String tag){
        // The argument is JSON text like {"PayType":"wxPay","orderId":"42"}. Only 'aliPay' and
        // 'wxPay' are acted on.
        Log.i("payByApp",tag);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jo = JSON.parseObject(tag);
                String payType = jo.getString("PayType");
                if(payType.equals("aliPay")){
                    //跳支付宝
                    OrderPayActivity.this.payType = 0;
                    boolean isAlipayInstalled = PayAppChecker.isAlipayInstalled(OrderPayActivity.this);
                    if(isAlipayInstalled){
                        // Payment code '10' and message code 2 select the Alipay path.
                        requestPayOrder(jo.getString("orderId"), "10", 2);
                    }else{
                        showInstallPrompt(OrderPayActivity.this,"手机没有安装支付宝");
                    }
                }else if(payType.equals("wxPay")){
                    //跳微信
                    OrderPayActivity.this.payType = 1;
                    boolean isWechatInstalled =  PayAppChecker.isWechatInstalled(OrderPayActivity.this);
                    if(isWechatInstalled){
                        Log.e("payByApp",jo.getString("orderId"));
                        // Payment code '20' and message code 4 select the WeChat path.
                        requestPayOrder(jo.getString("orderId"), "20", 4);
                    }else{
                        showInstallPrompt(OrderPayActivity.this,"手机没有安装微信");
                    }
                }
            }
        });
    }

    /**
     * Bridge calls arrive off the UI thread, hence runOnUiThread. LoginActivity is opened and this
     * screen is finished.
     */
    @JavascriptInterface
    public void toLogin(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(LoginActivity.class);
                finish();
            }
        });
    }

    /**
     * Opens OpenVipActivity and finishes this screen, the same way toLogin does.
     */
    @JavascriptInterface
    public void toVipPage(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(OpenVipActivity.class);
                finish();
            }
        });
    }
}
