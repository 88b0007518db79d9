/*
 * Hosts the order page in a WebView and turns the page's pay requests into native Alipay or WeChat
 * payments. payByApp reads the page's JSON, records the wallet in payType and checks that the
 * wallet app is installed; requestOrderInfo then posts orderId and payWay to the backend on a
 * worker thread. The reply reaches payHandler as message 2 for Alipay or message 4 for WeChat.
 * Alipay's blocking PayTask runs on its own thread and posts its result to resultHandler as
 * message 1, which shows success, pending or failure; WeChat only sends a PayReq. Back and toolbar
 * navigation walk through web history before closing.
 */
package com.garnefen.psc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.garnefen.psc.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.base.BaseReceiverActivity;
import app.model.WxPayInfo;
import app.net.response.WrapperStatusResult;
import app.map.web.MapWebViewHelper;
import app.map.web.WebSettingsConfigurer;
import app.web.AppInstaller;
import app.web.pay.AlipayResult;
import app.web.pay.PayAppChecker;
import app.widget.dialog.CustomDialog;

public class OrderActivity extends BaseReceiverActivity {

    public WebView webView;

    public Toolbar toolbar;

    //支付方式
    public int payType=0;

    /**
     * These package names are what AppInstaller.install receives from the install dialog. payType
     * above chooses between them: 0 means Alipay and 1 means WeChat. payByApp sets it before the
     * installed check, and any other value shows no dialog.
     */
    public String aliPackage="com.eg.android.AlipayGphone";

    public String wxPackage="com.tencent.mm";

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void initView() {
        initViews();
        // The bridge is registered before loadUrl so the order page can call payByApp, toLogin and
        // the other methods from its first load.
        webView.addJavascriptInterface(this,"psc");

        WebSettingsConfigurer webSettingsConfigurer = new WebSettingsConfigurer();
        webSettingsConfigurer.configure(webView);

        MapWebViewHelper mapWebViewHelper = new MapWebViewHelper();
        mapWebViewHelper.setupWebView(webView, this);
        String url="https://h5.portal.example/myOrder?token="+getAccessToken()+"&platform=android";
        // 日志中不输出token
        Log.e("OrderActivity","https://h5.portal.example/myOrder");
        webView.loadUrl(url);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation steps back through web history first and closes the screen only on
                // the first page.
                if(webView.canGoBack())
                    webView.goBack();
                else
                    finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }


    /*
        初始化控件
     */
    public void initViews() {
        webView = findViewById(R.id.orderWebView);
        toolbar = findViewById(R.id.OrderBar);
    }

    /*
        提示缺少支付应用
    */
    public final void showInstallHint(Context context, String hint) {
        showInstallDialog(context, hint,null);
    }

    /*
        安装支付应用对话框
     */
    public final void showInstallDialog(Context context, String hint, DialogInterface.OnDismissListener onDismissListener){
        // AlertDialog.Builder.setOnDismissListener needs API 17, so on older devices no dialog is
        // shown at all.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if(payType==0){
                new AlertDialog.Builder(context).setMessage(hint).setNegativeButton("取消",null).setPositiveButton("去安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppInstaller.install(OrderActivity.this, aliPackage);
                    }
                }).setOnDismissListener(onDismissListener).show();
            }else if(payType==1){
                new AlertDialog.Builder(context).setMessage(hint).setNegativeButton("取消", null).setPositiveButton("去安装",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppInstaller.install(OrderActivity.this,wxPackage);
                    }
                }).setOnDismissListener(onDismissListener).show();
            }

        }
    }

    /**
     * Built without a Looper, so it is bound to the thread that constructs the activity, the main
     * thread. Message 2 starts an Alipay payment from an order string, and message 4 starts a
     * WeChat payment from a WxPayInfo. Returning false lets the Handler's own empty handleMessage
     * run afterwards.
     */
    @SuppressLint("HandlerLeak")
    public Handler payHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if(msg.what==2){
                // For message 2, obj is the order string that requestOrderInfo takes from
                // data.body of a "1000" reply.
                String orderInfo= msg.obj.toString();
                // payV2 blocks until the user finishes in Alipay, so it runs on its own thread and
                // reports back through resultHandler instead of touching views.
                final Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 构造PayTask 对象
                         */
                        PayTask alipay = new PayTask(OrderActivity.this);
                        /**
                         * 调用支付接口，获取支付结果
                         */
                        Map<String,String> result = alipay.payV2(orderInfo, true);
                        Log.i("messageResponse:",result.toString());
                        // what=1 is the only code resultHandler acts on; the SDK's result map
                        // travels as obj.
                        Message msg = new Message();
                        msg.what =  1;
                        msg.obj = result;
                        resultHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }else if(msg.what==4){
                // Message 4 expects a WxPayInfo, which requestOrderInfo supplies only for a "2000"
                // reply. Each field is copied into the PayReq, and the signature comes from
                // getSignAgain.
                WxPayInfo response=(WxPayInfo)msg.obj;
                /*进行微信支付*/
                PayReq request = new PayReq();
                request.appId = response.getAppId();
                request.partnerId = response.getPartnerId();
                request.prepayId= response.getPrepayId();
                request.nonceStr= response.getNonceStr();
                request.timeStamp= response.getTimeStamp();
                request.packageValue = response.getPackageValue();
                request.sign= response.getSignAgain();
                // sendReq only hands the request to the WeChat app; nothing in this class receives
                // the outcome.
                WXAPIFactory.createWXAPI(OrderActivity.this.getApplicationContext(), response.getAppId()).sendReq(request);
            }
            return false;
        }
    });

    /**
     * The default constructor binds it to the constructing thread's looper, the main thread, so
     * the dialogs and activity switch below run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler resultHandler =new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what==1){
                Map<String, String> payResult = (Map<String,String>)msg.obj;
                AlipayResult alipayResult = new AlipayResult(payResult);
                alipayResult.parseResult();
                String resultStatus = alipayResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // On success the order screen is started again and this instance is finished,
                    // so the page loads from its URL once more.
                    launchActivity(OrderActivity.class);
                    OrderActivity.this.finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // "支付结果确认中"
                    CustomDialog customDialog = new CustomDialog(OrderActivity.this);
                    // For a pending result the user is only told; the dialog can be dismissed, and
                    // no retry or refresh is started.
                    customDialog.setDialogType(3);
                    customDialog.setDismissible(true);
                    customDialog.setTitleText("正在支付中");
                    customDialog.setMessageText("请耐心等待...");
                    customDialog.setConfirmButton("确定", new CustomDialog.DialogButtonListener() {
                        @Override
                        public void onClick(CustomDialog alertDialog) {
                            alertDialog.dismiss();
                        }
                    });
                    customDialog.show();
                } else {
                    // 其他值就可以判断为支付失败
                    CustomDialog customDialog = new CustomDialog(OrderActivity.this);
                    // Any status other than 9000 or 8000, including null, lands here.
                    customDialog.setDialogType(3);
                    customDialog.setDismissible(true);
                    customDialog.setTitleText("支付失败");
                    customDialog.setMessageText("请返回订单页面重新支付或者联系客服0000-00000000");
                    customDialog.setConfirmButton("确定", new CustomDialog.DialogButtonListener() {
                        @Override
                        public void onClick(CustomDialog alertDialog) {
                            alertDialog.dismiss();
                        }
                    });
                    customDialog.show();
                }
            }
        }
    };


    //请求订单信息
    public void requestOrderInfo(final String orderId,final String payWay,final Integer messageWhat){
        // Runs the backend call on a new thread. payWay is "10" for Alipay and "20" for WeChat as
        // payByApp passes it, and messageWhat picks the payHandler branch. Example: PayType aliPay
        // with orderId A1 gives ("A1", "10", 2); a "1000" reply then sends the body string as
        // message 2, which starts PayTask.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //得到订单id发送给后台获取订单信息
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("orderId",orderId);
                    hashMap.put("payWay",payWay);
                    Log.e("getOrderInfo",hashMap.toString());
//                    请求准备支付api
                    ApiClient.initWithParams("/api/order/payController/appPayOrder",hashMap).postJsonWithToken(OrderActivity.this, new ResponseCallback() {
                        @Override
                        public void onSuccess(String data) {
                            Log.e("getOrderInfo",data);
                            Gson gson=new Gson();
//                            解析数据
                            WrapperStatusResult wrapperStatusResult=gson.fromJson(data, WrapperStatusResult.class);
                            // Only reply codes "2000" and "1000" lead to a payment. Any other code
                            // is dropped, with no message to payHandler and nothing shown to the
                            // user.
                            if(wrapperStatusResult.getCode().equals("2000")){
                                WxPayInfo wxPayInfo= wrapperStatusResult.getData();
                                Message message=new Message();
                                message.what=messageWhat;
                                message.obj=wxPayInfo;
                                payHandler.sendMessage(message);
                            }
                            else if(wrapperStatusResult.getCode().equals("1000")){
                                // The "1000" reply is parsed again with fastjson to read data.body
                                // as a plain string, which the Alipay branch of payHandler needs
                                // instead of a WxPayInfo.
                                JSONObject parse = JSON.parseObject(data);
                                String body= parse.getJSONObject("data").getString("body");
                                Message message=new Message();
                                message.what=messageWhat;
                                message.obj=body;
                                payHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Log.e("getOrderInfo",String.valueOf(e.getMessage()));
                            // The toast is posted through runOnUiThread so it shows on the UI
                            // thread whichever thread the callback runs on.
                            runOnUiThread(() -> Toast.makeText(OrderActivity.this, "支付请求失败", Toast.LENGTH_SHORT).show());
                        }
                    });

                } catch (Exception e) {
                    // Exceptions thrown while building or sending the request are only printed;
                    // the user sees nothing.
                    e.printStackTrace();
                }

            }
        }).start();
    }


    @JavascriptInterface
    public void direct(String url) {
        // Only prints the URL to standard output; no navigation happens for this page.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println(url);
            }
        });
    }

    /*
            接受信息后进行支付
     */
    @JavascriptInterface
    public void payByApp(String info){
        Log.i("payByApp",info);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Expects the keys "PayType" (capital P) and "orderId". PayType must be present,
                // since equals is called on it, and values other than aliPay or wxPay do nothing.
                JSONObject jsonObject= JSON.parseObject(info);
                String payType=jsonObject.getString("PayType");
                if(payType.equals("aliPay")){
                    // The local payType shadows the field, so the field is written through
                    // OrderActivity.this.
                    OrderActivity.this.payType = 0;
                    if(PayAppChecker.isAlipayInstalled(OrderActivity.this)){
                        requestOrderInfo(jsonObject.getString("orderId"),"10",2);
                    }
                    else{
                        showInstallHint(OrderActivity.this,"手机没有安装支付宝");
                    }
                }
                else if(payType.equals("wxPay")){
                    OrderActivity.this.payType = 1;
                    if(PayAppChecker.isWechatInstalled(OrderActivity.this)){
                        Log.e("payByApp",jsonObject.getString("orderId"));
                        requestOrderInfo(jsonObject.getString("orderId"),"20",4);
                    }
                    else{
                        showInstallHint(OrderActivity.this,"手机没有安装微信");
                    }
                }
            }
        });
    }

    /**
     * Only the first Back press, not auto-repeats, is handled here. It steps back in web history
     * and returns false, or on the first page it finishes and returns true. Other keys and repeats
     * go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
//            当canGoback为真，回退上一个网页
            if (webView.canGoBack()) {
                webView.goBack();
                return false;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @JavascriptInterface
    public void toLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The order screen closes after login opens, so Back from login does not return
                // here.
                launchActivity(LoginActivity.class);
                OrderActivity.this.finish();
            }
        });
    }

    @JavascriptInterface
    public void toVipPage(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchActivity(OpenVipActivity.class);
                OrderActivity.this.finish();
            }
        });
    }
}
