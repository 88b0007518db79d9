/*
 * Shows the VIP plans fetched from the server, lets the user pick a plan, a month count for the
 * monthly plan, and WeChat or Alipay, then creates an order and hands it to the chosen payment
 * SDK. Network callbacks store their parsed results in fields (vipList, activityNews,
 * orderResponse) and post a what code to handler, which does the UI work on the main thread. Code
 * 1 fills the plan grid, 7 shows the activity note, 2 requests payment data, 4 launches WeChat pay
 * and 5 launches Alipay. Payment runs as a chain: pay button checks, createOrder, handler case 2,
 * startPay, then case 4 or 5. Alipay results come back through payResultHandler.
 */
package com.garnefen.psc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.garnefen.psc.R;
import com.garnefen.psc.utis.AmountView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.google.gson.Gson;
import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.VipTypeAdapter;
import app.api.ApiClient;
import app.api.ResponseCallback;
import app.base.BaseReceiverActivity;
import app.model.ActivityInfo;
import app.model.ReportProduct;
import app.model.WxPayInfo;
import app.net.response.AddReportResponse;
import app.net.response.ItemListStatusResult;
import app.net.response.ItemsStatusResult;
import app.net.response.WrapperStatusResult;
import app.util.broadcast.BroadcastHelper;
import app.util.broadcast.StringUtils;
import app.web.AppInstaller;
import app.web.pay.AlipayResult;
import app.web.pay.PayAppChecker;
import app.widget.dialog.CustomDialog;

/**
 * Also serves as the click listener for the two payment-method panels and the pay button; onClick
 * tells them apart by view id.
 */
public class OpenVipActivity extends BaseReceiverActivity implements View.OnClickListener {

    //控件
    public Toolbar toolbar;
    public TextView payMoneyText; //实付金额
    public Button payOkButton; //立即支付
    public LinearLayout wxLayout, zfbLayout; //微信支付&支付宝支付
    public TextView tipText; //tips
    public TextView vipTypeText; //会员类型卡片标签
    public RecyclerView vipRecyclerView; //列表
    public TextView illustrateText; //活动说明
    public LinearLayout activityLayout; //活动
    public AmountView amountView; //数量选择

    //参数
    public ReportProduct selectedVip; //选中的会员
    /**
     * Either "wx" or "zfb". It starts as "wx" to match the WeChat panel that initView highlights.
     * It decides which app onClick checks for and which flow handler case 2 starts.
     */
    public String payWay = "wx";  //支付方式
    /**
     * Total as a string, taken from the selected plan's price. For the monthly plan it is
     * multiplied by the chosen month count.
     */
    public String price;  //总金额
    /**
     * Number of months picked in amountView; createOrder repeats the monthly id this many times.
     * It is reset to 1 whenever a plan is tapped in the list built by handler case 1.
     */
    public Integer monthCount = 1; //月份
    /**
     * Stays null until handler case 1 or a tap on a plan sets it. createOrder unboxes it when
     * comparing with 18, so a plan must be selected before an order is made.
     */
    public Integer reportType = null;  //订单类型
    /**
     * Written by createOrder's success callback and read by handler case 2 to get the order id.
     */
    public AddReportResponse orderResponse;  //下单结果

    public String alipayPackage = "com.eg.android.AlipayGphone";
    public String wechatPackage = "com.tencent.mm";
    /**
     * Set in onClick from payWay just before the install check, so showInstallDialog knows which
     * package to offer. Any value other than 0 or 1 makes it show nothing.
     */
    public int payChannel = 0;  //待安装的支付应用：0支付宝 1微信

    public GridLayoutManager layoutManager;
    public VipTypeAdapter vipAdapter;
    public List<ReportProduct> vipList;
    public List<ActivityInfo> activityNews;

    //控件id
    public void bindViews() {
        //控件赋值
        toolbar = findViewById(R.id.OpenVipBar);
        wxLayout = findViewById(R.id.ly_pay_wx);
        zfbLayout = findViewById(R.id.ly_pay_zfb);
        payMoneyText = findViewById(R.id.PayMoneyText);
        TextView vipMoneyText = findViewById(R.id.vip1_Money_text); //vip金额
        TextView vipNameText = findViewById(R.id.vipName1); //vip名称
        payOkButton = findViewById(R.id.payok_btn);
        tipText = findViewById(R.id.textView4);
        vipRecyclerView = findViewById(R.id.vip_type_recyclerView);
        illustrateText = findViewById(R.id.illustrate_text);
        activityLayout = findViewById(R.id.linearLayout17);
        amountView = findViewById(R.id.amountView);
        vipTypeText = findViewById(R.id.textView32);
    }

    /**
     * Convenience form of showInstallDialog with no dismiss listener.
     */
    public final void showInstallHint (final Context context, String hint) {
        showInstallDialog(context, hint, null);
    }
    // 显示下载微信或者支付宝的dialog
    public final void showInstallDialog(final Context context, String hint, DialogInterface.OnDismissListener listener) {
        // Below API 17 no dialog is shown at all. Both branches build the same dialog and differ
        // only in the package passed to AppInstaller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (payChannel == 0) {
                new AlertDialog.Builder(context)
                        .setMessage(hint)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppInstaller.install(OpenVipActivity.this, alipayPackage);
                            }
                        })
                        .setOnDismissListener(listener)
                        .show();
            } else if (payChannel == 1) {
                new AlertDialog.Builder(context)
                        .setMessage(hint)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppInstaller.install(OpenVipActivity.this, wechatPackage);
                            }
                        })
                        .setOnDismissListener(listener)
                        .show();
            }
        }
    }

    /**
     * loadVipList and loadActivityNews answer through handler messages 1 and 7. Those messages
     * build the real plan grid and the activity note, so the grid set up here is only a
     * placeholder.
     */
    @Override
    public void initData() {
        //加载套餐选择列表
        loadVipList();

        //加载活动说明
        loadActivityNews();

        //GirdLayoutManager(上下文, 列数)
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        // Overrides the HORIZONTAL orientation given in the constructor, so the two-column grid
        // scrolls vertically. Handler case 1 later replaces this manager and the adapter with ones
        // sized to the plan list.
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        vipRecyclerView.setLayoutManager(layoutManager);
        vipAdapter = new VipTypeAdapter(this, payMoneyText);
        vipRecyclerView.setAdapter(vipAdapter);
        vipAdapter.setOnItemClickListener(new VipTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Serializable vip, LinearLayout view, Integer index) {
               vipAdapter.selectItem(index);
               vipAdapter.notifyDataSetChanged();
               // This listener updates price and reportType only. selectedVip, monthCount and the
               // price text are handled by the listener that handler case 1 installs in place of
               // this one.
               ReportProduct product = (ReportProduct) vip;

               //判断月度vip下 设置数量框显示或隐藏
               if (product.getReportType() == 18){
                   amountView.setVisibility(View.VISIBLE);
                   vipTypeText.setText("开通月度会员");
               } else {
                   amountView.setVisibility(View.GONE);
                   vipTypeText.setText("开通年度会员");
               }

               price = product.getReportPrice()+"";
               reportType = product.getReportType();
           }
        });

    }

    @Override
    public void initView() {
        // bindViews must come first, because every view field used below is null until it runs.
        bindViews();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //默认微信支付
        wxLayout.setBackground(getResources().getDrawable(R.mipmap.pay_selected));

        //设置TIP提示文字
        SpannableStringBuilder builder = new SpannableStringBuilder("完成支付后可在我的订单中申请开票"); //整体内容
        //ABSOLUTE(绝对值):以像素为单位
        AbsoluteSizeSpan span_1 = new AbsoluteSizeSpan(40);
        // Sets a 40px size over all 16 characters of the tip. The clickable and coloured spans
        // below cover characters 12 to 16, the last four (申请开票).
        builder.setSpan(span_1, 0, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        //ClickableSpan(点击事件)
        ClickableSpan span_2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //登陆以后进行跳转
                String token = getStringPref("token");
                // Same login checks as the pay button: first no token, then an expired token, each
                // ending in a message dialog. Only a valid login opens BillActivity.
                if (StringUtils.isEmpty(token)) {
                    showMessageDialog("温馨提示", "请先登录，才能开通会员！");
                    return;
                }
                //验证登陆信息是否过期
                if (isTokenExpired()){
                    showMessageDialog("温馨提示", "登录信息已过期，请重新登录!");
                    return;
                }

                launchActivity(BillActivity.class);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Skips the super call, so ClickableSpan's default link colour and underline are
                // not applied, and the text colour comes only from span_3.
                ds.setUnderlineText(false); //不显示下划线
            }
        };
        builder.setSpan(span_2, 12, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //ForegroundColorSpan(前景色)
        ForegroundColorSpan span_3 = new ForegroundColorSpan(Color.parseColor("#F37B03"));
        builder.setSpan(span_3, 12, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        tipText.setText(builder);

        //更新支付方式
        wxLayout.setOnClickListener(this);
        zfbLayout.setOnClickListener(this);

        payOkButton.setOnClickListener(this);

        //数量监听
        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // Recomputes the total as unit price times amount. For example, price 30 and
                // amount 3 give the string form of 90, and its format follows the price type. This
                // reads selectedVip, so it relies on handler case 1 having set it.
                price = selectedVip.getReportPrice() * amount + "";
                updatePriceText(price);
                // Stored after the text update; createOrder reads it to size the id list.
                monthCount = amount;
            }
        });
    }

    //订单
    public void createOrder(){
        // The server receives one id per item bought. For the monthly type 18, monthCount 3 gives
        // [18, 18, 18]; any other plan gives a single id. Comparing reportType with 18 unboxes it,
        // so it must be non-null here.
        List<Integer> ids = new ArrayList<>();
        //月度vip:追加数量
        if (reportType == 18){
            for (int i = 0; i < monthCount; i++) {
                ids.add(reportType);
            }
        } else {
            ids.add(reportType);
        }

        final HashMap<String,Object> params = new HashMap<>();
        params.put("ids", ids);
        // Channel value 4 is the same one loadVipList sends when fetching plans.
        params.put("reportChannel", 4);
        Log.e("OpenVip",params.toString());
        // The request is started on the UI thread. Its callbacks reach views only through handler
        // or runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApiClient.initWithParams("/api/order/orderController/addReport",params).postJsonWithToken(OpenVipActivity.this,new ResponseCallback(){
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onSuccess(String data) {
                        Log.i("OpenVip",String.valueOf(params));
                        Log.e("OpenVip",data);
                        Gson gson=new Gson();
                        orderResponse = gson.fromJson(data, AddReportResponse.class);

                        // Only code C00000 continues the flow; any other code or a null parse
                        // result stops here. Message 2 makes handler read orderResponse and start
                        // payment.
                        if (orderResponse != null && orderResponse.getCode().equals("C00000")){
                            //请求orderInfo信息
                            handler.sendEmptyMessage(2);
                        }
                    }
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onFailure(Exception e) {
                        Log.e("OpenVip","请求Vip下单失败");
                        // The toast goes through runOnUiThread, so it shows on the main thread
                        // whatever thread ApiClient calls back on.
                        runOnUiThread(() -> Toast.makeText(OpenVipActivity.this, "下单失败", Toast.LENGTH_SHORT).show());
                    }
                });
            }
        });
    }

    @SuppressLint({"NonConstantResourceId", "LongLogTag", "SetTextI18n"})
    @Override
    public void onClick(View v) {
        // The two panels set payWay and swap which one has the selected background. The pay button
        // runs the checks that lead to payment.
        switch (v.getId()){
            //微信支付
            case R.id.ly_pay_wx:
                payWay = "wx"; //微信支付
                //选中微信支付
                zfbLayout.setBackground(getResources().getDrawable(R.drawable.layoutborder));
                wxLayout.setBackground(getResources().getDrawable(R.mipmap.pay_selected));
                break;
            case R.id.ly_pay_zfb:
                payWay = "zfb";
                //选中支付宝支付
                zfbLayout.setBackground(getResources().getDrawable(R.mipmap.pay_selected));
                wxLayout.setBackground(getResources().getDrawable(R.drawable.layoutborder));
                break;
            case R.id.payok_btn:
                //登陆以后进行跳转
                String token = getStringPref("token");
                // Checks run in order: a price must be shown, a token must exist, and the token
                // must not be expired. Only then is the payment app's presence checked. The
                // empty-price case returns, while a missing token falls through to break.
                if (StringUtils.isEmpty(payMoneyText.getText().toString())) {
                    Toast.makeText(this,"请选择开通服务类型",Toast.LENGTH_SHORT).show();
                    return;
                } else if(StringUtils.isEmpty(token)){
                    showMessageDialog("温馨提示", "请先登录，才能开通会员！");
                } else {
                    //验证登陆信息是否过期
                    if (isTokenExpired()){
                        showMessageDialog("温馨提示", "登录信息已过期，请重新登录!");
                        return;
                    }
                    if (payWay.equals("wx")) {
                        // payChannel is set before the install check so showInstallDialog offers
                        // the matching package if the app is missing: 1 for WeChat here, 0 for
                        // Alipay below.
                        payChannel = 1;
                        Boolean hasInstalled = PayAppChecker.isWechatInstalled(this);
                        if (hasInstalled) {
                            createOrder();
                        } else {
                            // No order is created without the app; the dialog only offers to
                            // install it.
                            showInstallHint(this,"手机没有安装微信");
                        }
                    } else if (payWay.equals("zfb")) {
                        payChannel = 0;
                        boolean hasInstalled = PayAppChecker.isAlipayInstalled(this);
                        if (hasInstalled) {
                            createOrder();
                        } else {
                            showInstallHint(this,"手机没有安装支付宝");
                        }
                    }
                }
                break;
            default:break;
        }
    }

    //更新价格显示样式
    public void updatePriceText(String price){
        String text = "实付金额：￥";
        text += price;
        // For price "29.9" the text is "实付金额：￥29.9", and indexOf finds "￥29.9" at index 5. The
        // whole label is therefore 50px, and only "￥29.9" is orange.
        int startIndex = text.indexOf("￥" + price);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //AbsoluteSizeSpan(设置绝对大小:超过正常文字大小)
        builder.setSpan(new AbsoluteSizeSpan(50), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //ForegroundColorSpan(前景色)
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F37B03")), startIndex, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payMoneyText.setText(builder);
    }

    /**
     * Created on the thread that constructs the activity, the main thread, so every case runs
     * there even when the message comes from a network callback or background thread. Returning
     * false lets Handler's own handleMessage run too, which does nothing by default.
     */
    @SuppressLint({"HandlerLeak", "ShowToast"})
    public Handler handler = new Handler(new Handler.Callback() {
        @SuppressLint("LongLogTag")
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what){
                // Assumes vipList has at least one entry. The span count is the list size, which
                // puts every plan in one row, and entry 0 is selected by default.
                case 1 :
                    //加载套餐列表
                    layoutManager = new GridLayoutManager(OpenVipActivity.this, vipList.size(), GridLayoutManager.HORIZONTAL, false);
                    layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                    vipRecyclerView.setLayoutManager(layoutManager);
                    vipAdapter = new VipTypeAdapter(OpenVipActivity.this,payMoneyText);
                    vipRecyclerView.setAdapter(vipAdapter);
                    vipAdapter.setOnItemClickListener(new VipTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(Serializable vip, LinearLayout view, Integer index) {
                            // Unlike the placeholder listener from initData, this one stores
                            // selectedVip and resets the month count and picker to 1. A month
                            // count chosen for one plan therefore never carries over to another.
                            vipAdapter.selectItem(index);
                            vipAdapter.notifyDataSetChanged();
                            selectedVip = (ReportProduct) vip;

                            //判断月度vip下 设置数量框显示或隐藏
                            if (selectedVip.getReportType() == 18){
                                amountView.setVisibility(View.VISIBLE);
                                vipTypeText.setText("开通月度会员");
                            } else {
                                amountView.setVisibility(View.GONE);
                                vipTypeText.setText("开通年度会员");
                            }

                            price = selectedVip.getReportPrice()+"";
                            reportType = selectedVip.getReportType();
                            monthCount = 1;
                            amountView.setAmount(1);
                            updatePriceText(price);
                        }
                    });
                    vipAdapter.setVipTypes(vipList);
                    vipAdapter.notifyDataSetChanged();
                    //默认使用首项
                    selectedVip = vipList.get(0);
                    // The first plan's price and type are stored and shown, so createOrder has a
                    // reportType even if the user never taps a plan.
                    price = selectedVip.getReportPrice() + "";
                    reportType = selectedVip.getReportType();
                    //默认显示首项
                    updatePriceText(price);
                    break;
                case 2:
                    // orderResponse was set by createOrder's callback just before it sent this
                    // message.
                    String orderId = orderResponse.getData();
                    if (payWay.equals("wx")) {
                        // Sends "20" or "10" as the server's payWay value, plus the what code for
                        // the follow-up: 4 for WeChat, 5 for Alipay. startPay echoes that code
                        // back, while the server reply code decides what obj holds. Case 4 casts
                        // obj to WxPayInfo and case 5 turns it into a string, so the two must
                        // match.
                        startPay(orderId,"20",4);
                    } else if (payWay.equals("zfb")){
                        startPay(orderId,"10",5);
                    }
                    break;
                case 5 :
                    // obj is the order string that startPay read from the reply's data.body.
                    final String orderString = msg.obj.toString();
                    // payV2 blocks until the Alipay flow returns, so it runs on a new thread. Its
                    // result map is posted as what 1 to payResultHandler, which handles it on the
                    // main thread.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(OpenVipActivity.this);
                            Map<String,String> result = alipay.payV2(orderString,true);
                            Log.i("messageResponse:", result.toString());
                            Message message = new Message();
                            message.what = 1;
                            message.obj = result;
                            payResultHandler.sendMessage(message);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
                case 4 :
                    // Copies the server's WeChat payment fields into a PayReq; the signature comes
                    // from getSignAgain.
                    WxPayInfo info = (WxPayInfo) msg.obj;
                    Log.i("微信支付",info.toString());
                    PayReq req = new PayReq();
                    req.appId = info.getAppId();
                    req.partnerId = info.getPartnerId();
                    req.prepayId = info.getPrepayId();
                    req.nonceStr = info.getNonceStr();
                    req.timeStamp = info.getTimeStamp();
                    req.packageValue = info.getPackageValue();
                    req.sign = info.getSignAgain();
                    // The API object is created with the app id from the same reply. sendReq hands
                    // the request to the WeChat app and returns without the payment result.
                    IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(),info.getAppId());
                    api.sendReq(req);
                    break;

                // Only the first entry counts. The note is shown when its status is 1; otherwise,
                // or when the list is empty, both the layout and the text are hidden.
                case 7:
                    //活动设置
                    if (activityNews.size() > 0){
                        ActivityInfo activityInfo = activityNews.get(0);
                        if (activityInfo.getActivityStatus() == 1){
                            activityLayout.setVisibility(View.VISIBLE);
                            illustrateText.setVisibility(View.VISIBLE);
                            illustrateText.setText(activityInfo.getActivityContent());
                        } else {
                            activityLayout.setVisibility(View.GONE);
                            illustrateText.setVisibility(View.GONE);
                        }
                    } else {
                        activityLayout.setVisibility(View.GONE);
                        illustrateText.setVisibility(View.GONE);
                    }
                    break;
            }
            return false;
        }
    });

    //处理支付宝支付结果
    @SuppressLint("HandlerLeak")
    public Handler payResultHandler = new Handler(){
        // A no-argument Handler bound to the looper of the thread that builds the activity, the
        // main thread, so the dialogs and navigation here run on it.
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 1:
                    //SDK 支付
                    //对象强转
                    @SuppressWarnings("unchecked")
                    Map<String,String> result = (Map<String, String>)  msg.obj;
                    AlipayResult payResult = new AlipayResult(result);
                    String resultStatus = payResult.getResultStatus();
                    // "9000" is the only status handled as paid. It opens the order page,
                    // broadcasts action fragment_resume with extra update=myFragment for listeners
                    // to refresh, then closes this screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        launchActivity(OrderActivity.class); //跳转到订单页
                        Intent intents = new Intent();
                        intents.putExtra("update", "myFragment");
                        intents.setAction("fragment_resume");
                        BroadcastHelper.getInstance().sendBroadcast(OpenVipActivity.this, intents);
                        Log.i("刷新个人中心页面","刷新Fragment页面");
                        finish();
                    } else {
                        // "8000"：支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            CustomDialog dialog = new CustomDialog(OpenVipActivity.this);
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
                            //其他值判断为支付失败
                            final CustomDialog dialog = new CustomDialog(OpenVipActivity.this);
                            dialog.setDialogType(3);
                            dialog.setDismissible(true);
                            dialog.setTitleText("支付失败");
                            dialog.setMessageText("请返回订单页面重新支付或者联系客服0000-00000000");
                            dialog.setConfirmButton("确定",new CustomDialog.DialogButtonListener() {
                                @Override
                                public void onClick(CustomDialog dialog) {
                                    dialog.dismiss();
                                }

                            });
                            dialog.show();
                        }

                    }
                    break;

            }
        }
    };

    //活动说明
    public void loadActivityNews(){
        // Fetched without a token; the result reaches the UI through handler message 7.
        ApiClient.initWithBase("/api/order/activityNewsController/getActivityNews")
                .getWithoutToken(this,new ResponseCallback(){
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onSuccess(String data) {
                        // A parse error hides the activity layout on the UI thread. A reply code
                        // other than C00000 changes nothing, and neither does a network failure,
                        // since onFailure is empty.
                        try{
                            Gson gson=new Gson();
                            ItemListStatusResult result = gson.fromJson(data, ItemListStatusResult.class);
                            if(result != null && result.getCode().equals("C00000")){
                                activityNews = result.getData();
                                handler.sendEmptyMessage(7);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Log.e("getIllustrate", "请求异常");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    //请求orderInfo信息
    public void startPay(String orderId,String payWay,Integer what){
        // The request is built and sent on a fresh thread. Any exception thrown out of this block
        // is printed and dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,Object> params = new HashMap<>();
                    params.put("orderId", orderId);
                    // This payWay is the parameter passed by handler case 2 ("20" or "10"), which
                    // hides the field of the same name.
                    params.put("payWay",payWay);
                    //http请求
                    ApiClient.initWithParams("/api/order/payController/appPayOrder",params).postJsonWithToken(OpenVipActivity.this,new ResponseCallback(){
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onSuccess(String data) {
                            Gson gsons=new Gson();
                            // Reply code 2000 carries WxPayInfo in data, and 1000 carries the
                            // Alipay order string in data.body. Any other code sends no message.
                            // Each message uses the caller's what value.
                            WrapperStatusResult payResult = gsons.fromJson(data, WrapperStatusResult.class);

                            //微信支付
                            if (payResult.getCode().equals("2000")){
                                WxPayInfo info = payResult.getData();
                                Message message = new Message();
                                message.what = what;
                                message.obj = info;
                                handler.sendMessage(message);
                            }
                            //支付宝支付
                            else if (payResult.getCode().equals("1000")){
                                    // The Alipay body is read from the raw JSON with fastjson, not
                                    // from the parsed wrapper.
                                    String body = JSON.parseObject(data).getJSONObject("data").getString("body");
                                    Message message = new Message();
                                    message.what = what;
                                    message.obj = body;
                                    handler.sendMessage(message);
                            }
                        }
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onFailure(Exception e) {
                            Log.e("getOrderInfo",String.valueOf(e.getMessage()));
                            runOnUiThread(() -> Toast.makeText(OpenVipActivity.this, "支付请求失败", Toast.LENGTH_SHORT).show());
                        }
                    });
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //加载套餐列表
    public final void loadVipList(){
        // Plans are fetched without a token, so the list loads even before login. Channel 4 is the
        // same value createOrder sends as reportChannel.
        HashMap<String,Object> params = new HashMap<>();
        params.put("channel", 4);
        ApiClient.initWithParams("/api/order/orderController/getReportListByChannel",params).postJsonNoToken(this,new ResponseCallback() {
            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(String data) {
                Gson gson=new Gson();
                ItemsStatusResult vipListResult = gson.fromJson(data, ItemsStatusResult.class);
                //成功
                if (vipListResult.getCode().equals("C00000")) {
                    // On code C00000 the list is stored and handler case 1 builds the grid; other
                    // codes only log the code and message.
                    vipList = vipListResult.getData();
                    handler.sendEmptyMessage(1);
                } else {
                    Log.e("onSuccess", vipListResult.getCode() + "|" + vipListResult.getMsg());
                }
            }
            //异常
            @SuppressLint("LongLogTag")
            @Override
            public void onFailure(Exception e) {
                // A failed request only logs, and the grid stays as the placeholder set up in
                // initData.
                Log.e("getVipCount",String.valueOf(e.getMessage()));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_vip;
    }
}
