/*
 * Shows the user's profile, VIP status and activity counters, and routes taps to the matching
 * pages. loadData starts two token-authenticated requests. Their parsed results are stored in
 * userInfo and userCount, then handed to the handler as messages 2 and 1, and the handler fills
 * the views. Most entry points check first for a stored "token" preference and then for token
 * expiry before opening a page. A broadcast receiver, registered while the views are set up and
 * removed in onDestroy, re-runs loadData on request.
 */
package com.garnefen.psc.fragment.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.leon.lib.settingview.LSettingItem;
import com.garnefen.psc.MainActivity;
import com.garnefen.psc.R;
import com.garnefen.psc.activity.BillActivity;
import com.garnefen.psc.activity.CollActivity;
import com.garnefen.psc.activity.CustomerServiceActivity;
import com.garnefen.psc.activity.LoginActivity;
import com.garnefen.psc.activity.MyInfoActivity;
import com.garnefen.psc.activity.OpenVipActivity;
import com.garnefen.psc.activity.OrderActivity;
import com.garnefen.psc.activity.RecordActivity;
import com.garnefen.psc.activity.SettingActivity;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.model.CountStatistics;
import app.model.UnitItem;
import app.net.response.StatusResult;
import app.net.response.UnitStatusResult;
import app.ui.base.BaseAuthFragment;
import app.util.broadcast.BroadcastHelper;
import app.util.broadcast.StringUtils;

/**
 * 我的页面
 */
public class MyFragment extends BaseAuthFragment {

    /********************  获取布局控件的实例  ********************/
    @BindView(R.id.imgUser)
    public ImageView imageUser;

    /**
     * These four counter labels are filled by message 1 as the count followed by a line break and
     * a caption.
     */
    @BindView(R.id.order_textView)
    public TextView orderTextView;
    @BindView(R.id.msg_textView)
    public TextView msgTextView;
    @BindView(R.id.monitor_textView)
    public TextView monitorTextView;
    @BindView(R.id.col_textView)
    public TextView colTextView;

    /**
     * textView5 and text_prerogative share one click branch that opens the VIP page.
     */
    @BindView(R.id.textView5)
    public TextView textView5;
    @BindView(R.id.text_prerogative)
    public TextView textPrerogative;
    /**
     * Hidden by message 2 once user info has loaded.
     */
    @BindView(R.id.text_login)
    public TextView textLogin;
    @BindView(R.id.textIdentify)
    public TextView textIdentify;
    @BindView(R.id.vip_tag_img)
    public ImageView vipTagImg;
    @BindView(R.id.open_vip)
    public TextView openVip;

    @BindView(R.id.personToolBar)
    public Toolbar personToolBar;
    @BindView(R.id.textVip)
    public TextView textVip;
    @BindView(R.id.textUsername)
    public TextView textUsername;
    /********************  获取布局控件的实例  ********************/

    public LSettingItem recordItem;

    /**
     * The setting rows here and the three views below are looked up by id in initChildViews rather
     * than bound, so they are null until initViews runs.
     */
    public LSettingItem billItem;

    public LSettingItem customerServiceItem;

    public LSettingItem settingItem;

    /**
     * 注册广播
     */
    public RefreshReceiver refreshReceiver;
    /**
     * 用于存储用户的统计数据
     */
    public CountStatistics userCount;
    /**
     * 异步更新UI
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 means userCount has just been set and message 2 means userInfo has; each
            // sender assigns the field before sending, so the handler always reads the fresh
            // value.
            if (msg.what == 1) {
                // Example: an order count of 3 shows as "3" above "订单" on the label.
                orderTextView.setText(userCount.getOrderCount() + "\n订单");
                msgTextView.setText(userCount.getMessageCount() + "\n消息");
                monitorTextView.setText(userCount.getMonitorCount() + "\n监控");
                colTextView.setText(userCount.getCollectionCount() + "\n收藏");
                // The profile editor link becomes visible only after counts load successfully.
                infoEditorText.setVisibility(View.VISIBLE);
            } else if (msg.what == 2){
                // Re-posts to the UI thread, so the view changes for message 2 run there whatever
                // thread the handler is bound to.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textLogin.setVisibility(View.GONE);
                        // Only the exact role "vipRole" gets the VIP tag, renewal label and expiry
                        // line; any other role is shown as an ordinary user.
                        if(userInfo.getUserRole().equals("vipRole")){
                            vipTagImg.setVisibility(View.VISIBLE);
                            textIdentify.setVisibility(View.VISIBLE);
                            textIdentify.setText("会员用户");
                            openVip.setText("会员续费");
                            String expireDate = userInfo.getExpireDate();
                            if (expireDate != null){
                                // Shows only the first ten characters of the expiry string.
                                vipTimeText.setText(expireDate.substring(0,10));
                                vipTimeText.setVisibility(View.VISIBLE);
                            }else {
                                vipTimeText.setVisibility(View.GONE);
                            }
                        }else {
                            vipTagImg.setVisibility(View.GONE);
                            textIdentify.setText("普通用户");
                            textIdentify.setVisibility(View.VISIBLE);
                            openVip.setText("开通会员");
                            vipTimeText.setVisibility(View.GONE);
                        }
                        textUsername.setText(userInfo.getUserName());
                        textUsername.setVisibility(View.VISIBLE);
                    }
                });
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * 用于存储用户信息
     */
    public UnitItem userInfo;

    /**
     * vip_time view, shown only for VIP users who have a non-null expiry.
     */
    public TextView vipTimeText;

    public TextView infoEditorText;

    public ConstraintLayout openVipLayout;

    public static Fragment newInstance() {
        return new MyFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    /**
     * The two requests share no state, and each response drives its own message, so neither view
     * update waits for the other.
     */
    @Override
    public void loadData() {
        loadUserInfo();
        loadUserCount();
    }

    /**
     * initChildViews has to come first, since each listener below is attached to a field that it
     * assigns.
     */
    @Override
    public void initViews() {
        /********************  初始化页面内容  ********************/
        // 设置子控件的监听事件
        initChildViews();
        // 查询记录
        recordItem.setmOnLSettingItemClick(new LSettingItem.OnLSettingItemClick() {
            @Override
            public void click(boolean isSwitch) {
                // Gate used throughout: an empty stored token asks the user to log in, an expired
                // token asks them to log in again, and only otherwise does the target page open.
                if(StringUtils.isEmpty(getPreferenceString("token"))){
                   showConfirmDialog("温馨提示","请先登录，才能查询记录");
                }else {
                    if (isTokenExpired()){
                        showConfirmDialog("温馨提示","登录信息已过期，请重新登录");
                    }else {
                        openActivity(RecordActivity.class);
                    }
                }
            }
        });

        // 开发票
        billItem.setmOnLSettingItemClick(new LSettingItem.OnLSettingItemClick() {
            @Override
            public void click(boolean isSwitch) {
                if(StringUtils.isEmpty(getPreferenceString("token"))){
                    showConfirmDialog("温馨提示","请先登录，才能开发票");
                }else{
                    if (isTokenExpired()){
                        showConfirmDialog("温馨提示","登录信息已过期，请重新登录");
                    }else {
                        openActivity(BillActivity.class);
                    }
                }
            }
        });

        // 客服
        customerServiceItem.setmOnLSettingItemClick(new LSettingItem.OnLSettingItemClick() {
            @Override
            public void click(boolean isSwitch) {
                // Customer service and settings open without any login check.
                openActivity(CustomerServiceActivity.class);
            }
        });

        // 设置
        settingItem.setmOnLSettingItemClick(new LSettingItem.OnLSettingItemClick() {
            @Override
            public void click(boolean isSwitch) {
                openActivity(SettingActivity.class);
            }
        });

        // 编辑页面
        infoEditorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isEmpty(getPreferenceString("token"))){
                    showConfirmDialog("温馨提示","请先登录，才能查询个人信息");
                }else{
                    if (isTokenExpired()){
                        showConfirmDialog("温馨提示","登录信息已过期，请重新登录");
                    }else {
                        openActivity(MyInfoActivity.class);
                    }
                }
            }
        });

        // 进入开通vip页面
        openVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isEmpty(getPreferenceString("token"))){
                    showConfirmDialog("温馨提示","请先登录，才能开通会员");
                }else {
                    if (isTokenExpired()){
                        showConfirmDialog("温馨提示","登录信息已过期，请重新登录");
                    }else {
                        openActivity(OpenVipActivity.class);
                    }
                }
            }
        });
    }

    /**
     * 获取本地存储的值，来判断是否弹窗
     */
    public boolean isAgreed() {
        // Reads "agreement" from the private "praData" preferences; a value never stored counts as
        // not agreed.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("praData", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean("agreement", false);
        Log.i("agreement()", "获取当前存储的值：" + result);
        return result;
    }

    /**
     * 调用外部接口，查询当前登录用户的相关信息
     */
    public void loadUserCount() {
        // The request is only started from the UI thread. The counter update reaches the views
        // through the handler, which is bound to the Looper of the thread that constructed the
        // fragment.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApiClient.initWithBase("/api/admin/userApi/getUserCount")
                        // 发送请求添加的是token
                        .getWithToken(getContext(), new ResponseCallback() {
                            @Override
                            public void onSuccess(String body) {
                                Gson gson = new Gson();
                                StatusResult result = gson.fromJson(body, StatusResult.class);
                                // Only the code "C00000" counts as success; any other code is
                                // logged and leaves the counters as they were.
                                if (result.getCode().equals("C00000")) {
                                    userCount = result.getData();
                                    // 通知
                                    handler.sendEmptyMessage(1);
                                } else {
                                    Log.e("getUserCount", "接口请求异常");
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                Log.i("getUserCount", String.valueOf(e.getMessage()));
                            }
                        });
            }
        });


    }

    /**
     * 查询用户信息
     */
    public void loadUserInfo() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApiClient.initWithBase("/api/admin/userApi/getUserInfo")
                        .getWithToken(getContext(), new ResponseCallback() {
                            @Override
                            public void onSuccess(final String body) {
                                // 主线程中处理
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Unlike the count request, the response is parsed and
                                        // stored on the UI thread before message 2 is sent.
                                        Gson gson = new Gson();
                                        UnitStatusResult result = gson.fromJson(body, UnitStatusResult.class);
                                        if (result.getCode().equals("C00000")) {
                                            userInfo = result.getData();
                                            handler.sendEmptyMessage(2);
                                        } else {
                                            Log.e("getUserInfo", "接口请求失败");
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Exception e) {
                                Log.e("onFailure", String.valueOf(e.getMessage()));
                            }
                        });

            }
        });
    }

    /**
     * 该页签中单个控件的初始化操作
     */
    public void initChildViews() {
        // All seven lookups read from rootView, so this runs only after the layout is inflated.
        recordItem = rootView.findViewById(R.id.col_item_one);
        billItem = rootView.findViewById(R.id.item_two);
        customerServiceItem = rootView.findViewById(R.id.item_three);
        settingItem = rootView.findViewById(R.id.item_four);
        vipTimeText = rootView.findViewById(R.id.vip_time);
        infoEditorText = rootView.findViewById(R.id.infoEditor_text);
        openVipLayout = rootView.findViewById(R.id.open_vip_layout);

        // 注册广播
        try {
            // Listens for "fragment_resume"; RefreshReceiver then filters on the "update" extra.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("fragment_resume");
            refreshReceiver = new RefreshReceiver();
            // 开始监听广播
            BroadcastHelper.getInstance().registerReceiver(getActivity(), refreshReceiver, intentFilter);
        } catch (Exception e) {
            // A failed registration is only printed, so the page would no longer refresh on
            // broadcasts.
            e.printStackTrace();
        }

    }

    /**
     * 在该页签被销毁时移除广播
     */
    @Override
    public void onDestroy() {
        // 移除广播
        BroadcastHelper.getInstance().unregisterReceiver(getActivity(), refreshReceiver);
        // The receiver is removed before the parent teardown, pairing with the registration in
        // initChildViews.
        super.onDestroy();
    }

    @OnClick(value = {R.id.order_textView, R.id.msg_textView, R.id.monitor_textView,
            R.id.col_textView, R.id.textView5, R.id.text_prerogative, R.id.imgUser, R.id.text_login})
    public void onViewClicked(View view) {
        // Read once per click and shared by every branch except text_login.
        boolean noToken = StringUtils.isEmpty(getPreferenceString("token"));

        switch (view.getId()) {
            case R.id.order_textView:
                if (noToken) {
                    showConfirmDialog("温馨提示", "请先登录，才能查询查看订单");
                } else {
                    if (isTokenExpired()){
                        showConfirmDialog("温馨提示","登录信息已过期，请重新登录");
                    }else {
                        openActivity(OrderActivity.class);
                    }

                }
                break;
            case R.id.msg_textView:
                if (noToken) {
                    showConfirmDialog("温馨提示", "请先登录，才能查询消息信息");
                } else {
                    if (isTokenExpired()){
                        showConfirmDialog("温馨提示","登录信息已过期，请重新登录");
                    }else {
                        // 跳消息
                        Intent intent = new Intent();
                        // Tells the warning page which inner tab to show, then switches the host's
                        // page 2, so the host activity must be a MainActivity.
                        intent.putExtra("changeTab", "warning");
                        intent.setAction("notification");
                        BroadcastHelper.getInstance().sendBroadcast(getActivity(), intent);
                        Log.i("msg_textView", "发送广播消息给预警页面");
                        ((MainActivity) getActivity()).switchPage(2);
                    }

                }
                break;
            case R.id.monitor_textView:
                if (noToken) {
                    showConfirmDialog("温馨提示", "请先登录，才能查询监控信息");
                } else {
                    if (isTokenExpired()){
                        showConfirmDialog("温馨提示","登录信息已过期，请重新登录");
                    }else {
                        // 跳转到监控页签
                        Intent intent = new Intent();
                        // Same flow as the message branch, but selects the "monitor" tab.
                        intent.putExtra("changeTab", "monitor");
                        intent.setAction("notification");
                        BroadcastHelper.getInstance().sendBroadcast(getActivity(), intent);
                        Log.i("monitor_textView", "发送广播消息给预警页面");

                        ((MainActivity) getActivity()).switchPage(2);
                    }

                }
                break;
            case R.id.col_textView:
                if (noToken) {
                    showConfirmDialog("温馨提示", "请先登录，才能查询收藏信息");
                } else {
                    if (isTokenExpired()){
                        showConfirmDialog("温馨提示","登录信息已过期，请重新登录");
                    }else {
                        // 跳转到我的收藏
                        openActivity(CollActivity.class);
                    }

                }
                break;
            case R.id.textView5:
            // Falls into the same VIP branch as textView5.
            case R.id.text_prerogative:
                if (noToken) {
                    showConfirmDialog("温馨提示", "请先登录，才能开通会员");
                } else {
                    if (isTokenExpired()){
                        showConfirmDialog("温馨提示","登录信息已过期，请重新登录");
                    }else {
                        // 开通会员
                        openActivity(OpenVipActivity.class);
                    }
                }
                break;
            case R.id.imgUser:
                if (noToken) {
                    showConfirmDialog("温馨提示", "请先登录，才能查询个人信息");
                } else {
                    if (isTokenExpired()){
                        showConfirmDialog("温馨提示","登录信息已过期，请重新登录");
                    }else {
                        openActivity(MyInfoActivity.class);
                    }

                }
                break;
            case R.id.text_login:
                // No token check here: login opens only after the privacy agreement is stored,
                // otherwise the host's privacy dialog is shown.
                if (isAgreed()) {
                    openActivity(LoginActivity.class);
                } else {
                    ((MainActivity) getActivity()).showPrivacyDialog(getContext());
                }

                break;
        }
    }

    /**
     * 接收来自其他页面的广播消息并刷新我的页面
     */
    public class RefreshReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the extra value "myFragment" triggers a refresh, which reloads both the user
            // info and the counts.
            if(intent.getStringExtra("update").equals("myFragment")){
                Log.i("刷新Fragment","刷新页面");
                loadData();
            }

        }
    }

}
