/*
 * Runs one payment for the order passed in the PrePayInfo extra and shows the outcome. onCreate
 * reads PayType and orderId, then requestPayOrder posts the order to the server on a worker thread
 * and sends the reply to handler, using the chosen pay code as the message code. Code 2 starts the
 * Alipay SDK on another thread, and its result map comes back to resultHandler as code 1 to set
 * the title and amount. Code 3 hands the WeChat data to WXPayEntryActivity. initViews must run
 * first, because it loads baseUrl and binds the views the handlers write to.
 */
package com.garnefen.psc.ui.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.garnefen.psc.MainActivity;
import com.garnefen.psc.R;
import com.garnefen.psc.activity.OrderActivity;
import com.garnefen.psc.wxapi.WXPayEntryActivity;

import java.util.Map;
import java.util.Properties;

import app.web.ConfigLoader;
import app.web.pay.AlipayResult;
import app.web.http.ApiPoster;

public class PayActivity extends AppCompatActivity {

    /**
     * Empty until loadBaseUrl fills it from the dev_url property; requestPayOrder builds its URL
     * from it at call time.
     */
    public String baseUrl="";
    public Toolbar toolbar;
    public TextView titleText;
    public TextView moneyText;
    public Button checkOrderButton;
    public Button backHomeButton;
    public LinearLayout bottomLayout;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            class PayThread implements Runnable {
                private final String orderInfo;

                PayThread(String orderInfo) {
                    this.orderInfo = orderInfo;
                }

                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow returns, which is why it runs on its own
                    // thread instead of inside this handler.
                    PayTask alipay = new PayTask(PayActivity.this);
                    //获取支付宝响应消息
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.i("messageResponse:", result.toString());

                    // Code 1 routes the result map to resultHandler, back on the main thread where
                    // the views are updated.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    resultHandler.sendMessage(msg);
                }
            }

            if (message.what == 2) {
                String orderInfo = message.obj.toString();
                PayThread payThread = new PayThread(orderInfo);
                Thread thread = new Thread(payThread);
                thread.start();
            } else if (message.what == 3) { //微信支付
                Log.e("微信支付前的订单消息：", message.obj.toString());
                Intent intent = new Intent(PayActivity.this, WXPayEntryActivity.class);
                intent.putExtra("WxInfo", message.obj.toString());
                startActivity(intent);
            }
            // Returning false lets the Handler's own handleMessage also see the message; that
            // method does nothing here.
            return false;
        }
    });


    @SuppressLint("HandlerLeak")
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // total_amount is read from the JSON in the result field, so a result
                        // holding total_amount 12.50 shows 订单支付成功￥12.50.
                        String mMoney = JSONObject.parseObject(payResult.getResult()).getString("total_amount");
                        titleText.setText("支付成功");
                        moneyText.setText("订单支付成功￥"+mMoney);
                    } else {
                        // 8000 means the payment is still being processed; the bottom buttons are
                        // hidden just as they are on failure.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            titleText.setText("正在支付中");
                            bottomLayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            //支付失败
                            titleText.setText("订单支付失败");
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;

    };

    /*付款请求·*/
    public void requestPayOrder(String orderId,String payWay,Integer payCode) {

        // The URL is fixed when this method runs, so baseUrl must already be loaded.
        String url=baseUrl+"/api/order/payController/appPayOrder";
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiPoster client = new ApiPoster(url);
                // The token is stored as JSON text under the key token in the data preferences;
                // only its access_token is sent with the post.
                SharedPreferences pref = getSharedPreferences("data",MODE_PRIVATE);
                String tokenString = pref.getString("token","");
                JSONObject tokenObject = JSON.parseObject(tokenString);
                String token = tokenObject.getString("access_token");
                try {

                    JSONObject param = new JSONObject();
                    param.put("orderId", orderId);
                    param.put("payWay", payWay);
                    Log.i("请求订单传参", param.toJSONString());
                    String resStr = client.postJson(token, param.toJSONString());
                    Log.i("请求订单返回结果：", resStr);
                    JSONObject resObj = JSON.parseObject(resStr);
                    String codeNum = resObj.getString("code");
                    // Both branches send msg.what equal to payCode, not to the reply code. Code
                    // 1000 forwards data.body, code 2000 forwards the whole data object as JSON
                    // text, and any other code sends nothing, leaving the page as it is.
                    if (codeNum.equals("1000")) {
                        JSONObject dataOjb = resObj.getJSONObject("data");
                        String bodyStr = dataOjb.getString("body");
                        Message msg = new Message();
                        msg.what = payCode;
                        msg.obj = bodyStr;
                        handler.sendMessage(msg);
                    } else if (codeNum.equals("2000")) { // WeChat: the pay data is WXPayEntryActivity's WxInfo
                        Message msg = new Message();
                        msg.what = payCode;
                        msg.obj = resObj.getJSONObject("data").toJSONString();
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /*初始化控件*/
    public final void initViews() {
        // Loaded before anything else so that a request started from onCreate has a complete URL.
        loadBaseUrl();
        titleText = findViewById(R.id.Pay_title);
        moneyText = findViewById(R.id.text_pay_money);
        checkOrderButton = findViewById(R.id.btn_CheckOrder);
        backHomeButton = findViewById(R.id.btn_backHome);
        toolbar = findViewById(R.id.Pay_toolBar);
        bottomLayout = findViewById(R.id.linearLayout4);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        checkOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PayActivity.this, OrderActivity.class);
                startActivity(intent);
                finish();
            }
        });

        backHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PayActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    public void loadBaseUrl(){
        Properties config= ConfigLoader.loadConfig(this);
        baseUrl = config.getProperty("dev_url");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initViews();
        /*获取支付页面传参*/
        String strPayInfo = getIntent().getStringExtra("PrePayInfo");
        JSONObject objWithPayInfo = JSON.parseObject(strPayInfo);
        String payType = objWithPayInfo.getString("PayType");
        String orderId = objWithPayInfo.getString("orderId");
        // aliPay maps to payWay 10 and message code 2, wxPay to payWay 20 and code 3, and any
        // other PayType starts no request. For example, wxPay with a reply code of 2000 reaches
        // handler as code 3, which opens WXPayEntryActivity.
        if(payType.equals("aliPay")){
            /*支付宝支付*/
            Log.i("支付宝支付：","即将进行支付宝支付");
            Log.e("AliPayOrder", orderId);
            requestPayOrder(orderId,"10",2);
        }
        if(payType.equals("wxPay")){
            /*微信支付*/
            Log.i("微信支付：","即将进行微信支付");
            Log.e("WxPayOrder", orderId);
            requestPayOrder(orderId,"20",3);
        }

    }

}
