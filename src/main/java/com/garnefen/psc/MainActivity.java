/*
 * Hosts the four-tab main screen and blocks it behind a consent dialog. initView hands off to
 * initStartup, which reads the stored agreement flag. Without the flag, the dialog is shown and
 * the pager is built only if the user agrees; with it, the pager is built at once. Building the
 * pager also routes any push payload from the launching intent and checks notification settings.
 * Permissions go through EasyPermissions under request code 10001, a broadcast registered through
 * BroadcastHelper can recreate the activity, and exiting takes two back presses within two
 * seconds.
 */
package com.garnefen.psc;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.garnefen.psc.activity.DetaiListActivity;
import com.garnefen.psc.activity.NewsDetailActivity;
import com.garnefen.psc.activity.PravacyDialogActivity;
import com.garnefen.psc.fragment.app.AppFragment;
import com.garnefen.psc.fragment.home.HomeFragment;
import com.garnefen.psc.fragment.my.MyFragment;
import com.garnefen.psc.fragment.notification.NotificationFragment;
import com.garnefen.psc.viewpage.HomeViewPager;

import java.util.ArrayList;
import java.util.List;

import app.adapter.FragmentTabAdapter;
import app.base.BaseActivity;
import app.model.OptionItem;
import app.core.common.notify.NotificationsUtils;
import app.ui.dialog.PrivacyDialog;
import app.util.broadcast.BroadcastHelper;
import app.util.broadcast.StringUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * viewPager and tabLayout are assigned only in handlePushAndInitViews, so they stay null while
     * the consent dialog is pending; switchPage depends on that method having run.
     */
    public HomeViewPager viewPager;
    public CommonTabLayout tabLayout;
    public FragmentTabAdapter pagerAdapter;

    /**
     * titles, unselectedIcons and selectedIcons are parallel arrays indexed by tab position, and
     * their order must match the fragments added in setupTabsAndPager: index 2 is both the third
     * title and NotificationFragment.
     */
    public String[] titles = {"首页", "应用", "预警", "我的"};
    public int[] unselectedIcons = {R.mipmap.home_unselect, R.mipmap.app_unselect, R.mipmap.warn_unselect, R.mipmap.my_unselect};
    public int[] selectedIcons = {R.mipmap.home_selected, R.mipmap.app_selected, R.mipmap.warn_selected, R.mipmap.my_selected};
    /**
     * Filled by setupTabsAndPager, which appends without clearing, so one call leaves four entries
     * here and four in tabEntities.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        initStartup();
    }

    public void switchPage(int position) {
        viewPager.setCurrentItem(position);
    }

    /*********************************************
     * 请求权限
     ********************************************/
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
        } else {
            Log.i("onPermissionsDenied", "拒绝权限");
        }
    }

    // Some permissions have been granted
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.i("onPermissionsGranted", "权限申请成功！");
    }

    public String permissionTip = "应用功能正常运行，需要获取手机存储权限，是否去开启？";
    public int permissionRequestCode = 10001;
    public String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Reads the consent flag from the praData preferences file; the default of false means a fresh
     * install, or a user who declined, gets the dialog.
     */
    public boolean agreement() {
        SharedPreferences sharedPreferences = getSharedPreferences("praData", MODE_PRIVATE);
        boolean isFirstClick = sharedPreferences.getBoolean("agreement", false);
        Log.i("agreement()", "获取当前存储的值：" + isFirstClick);
        return isFirstClick;
    }

    public void applyPermission() {
        //如果权限申请过,直接日志输出;
        //如果没有申请权限,则申请权限,提示文字permissionTip
        if (EasyPermissions.hasPermissions(this, permissions)) {
            Log.i("已经申请权限的操作：", "true");
        } else {
            // When any permission is missing, all four are requested with permissionTip as the
            // rationale text; results arrive through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, permissionTip, permissionRequestCode, permissions);
        }
    }

    public void initStartup() {
        // Permission requests are split between two paths: this method asks when FirstOpenApp
        // reads false, and the dialog's confirm handler asks when it reads true, so one startup
        // asks from at most one of them.
        Boolean firstOpenApp = getBooleanPref("FirstOpenApp");
        Log.i("firstOpenApp", firstOpenApp + "");
        //第一次打开程序，存储一个变量控制是否展示协议弹出框；
        boolean isAgree = agreement();
        if (!isAgree) showPrivacyDialog(this);
        else {
            handlePushAndInitViews();
        }
        if (firstOpenApp) {
            savePrefBoolean("FirstOpenApp", true);
        } else {
            applyPermission();
            savePrefBoolean("FirstOpenApp", false);
        }
        //开启广播
        try {
            // The receiver is registered even while the consent dialog is still showing, so a
            // refresh broadcast can recreate the activity before the pager exists.
            IntentFilter filter = new IntentFilter();
            filter.addAction("main_resume");
            refreshReceiver = new RefreshReceiver();
            BroadcastHelper.getInstance().registerReceiver(this, refreshReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handlePushAndInitViews() {
        //在活动启动的时候，判断是否有推出的信息存在，如果有推出的信息的话，就从启动的页面进入到相应的页面；
        String jpush = getIntent().getStringExtra("Jpush");
        // The two checks are independent substring matches, so a payload containing both entDetail
        // and newsDetail launches both activities, in that order.
        if (!StringUtils.isEmpty(jpush)) {
            Log.i("MainActivity", "判断是否有消息推送跳转事件发生");
            Log.e("MainActivity", jpush);
            if (jpush.contains("entDetail")) {
                launchActivityWithKeyword(DetaiListActivity.class, jpush);
            }
            if (jpush.contains("newsDetail")) {
                launchActivityWithKeyword(NewsDetailActivity.class, jpush);
            }
        }
        // If notifications are off, openSettings is called on every pass through here, not only on
        // the first launch.
        NotificationsUtils notificationsUtils = new NotificationsUtils();
        boolean enabled = notificationsUtils.isEnabled(this);
        if (enabled) {
            Log.i("NotificationsUtils", "通知权限已开启");
        } else {
            NotificationsUtils.openSettings(this);
            Log.i("NotificationsUtils", "通知权限已关闭");
        }
        // Views are looked up here rather than in initView, so nothing touches the pager or tabs
        // before consent is given.
        viewPager = findViewById(R.id.warn_view_page);
        tabLayout = findViewById(R.id.warn_common_tab_layout);
        setupTabsAndPager();
    }

    /**
     * 初始化底部标签栏标签切换事件
     */
    public void setupTabsAndPager() {
        // The order of the adds sets page order: 0 home, 1 app, 2 notification, 3 my, matching
        // titles and the icon arrays.
        fragments.add(HomeFragment.newInstance());
        fragments.add(AppFragment.newInstance());
        fragments.add(NotificationFragment.newInstance());
        fragments.add(MyFragment.newInstance());
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new OptionItem(titles[i], selectedIcons[i], unselectedIcons[i]));
        }
        tabLayout.setTabData(tabEntities);
        // Tab selection drives the pager and onPageSelected drives the tabs back, keeping both in
        // step whether the user taps or swipes.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // With a limit of fragments.size(), which is 4, every page stays attached once created
        // instead of being torn down when the user moves away.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The adapter is set last, after the listeners and the offscreen limit are already in
        // place.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Recreates only when the refresh extra equals main; any other value is just logged.
     * Recreating destroys this instance, and onDestroy unregisters the receiver.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ruleId = intent.getStringExtra("refresh");
            Log.i("MainActivity", "首页接收广播信息并刷新首页页面");
            if ("main".equals(ruleId)) {
                MainActivity.this.recreate();
            }
        }
    }

    /**
     * A click opens PravacyDialogActivity with keyWord set to treaty; PrivacyPolicySpan below does
     * the same with policy.
     */
    public class UserTreatySpan extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            Log.i("UserTextClick", "服务条款");
            launchActivityWithExtra(PravacyDialogActivity.class, "keyWord", "treaty");
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#62839A"));
            super.updateDrawState(ds);
        }
    }

    public class PrivacyPolicySpan extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            launchActivityWithExtra(PravacyDialogActivity.class, "keyWord", "policy");
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#62839A"));
            super.updateDrawState(ds);
        }
    }

    public void showPrivacyDialog(Context activity) {
        String promptContent = "在您使用品尚查前，请您认真阅读并了解《服务条款》和《隐私政策》，包括但不限于：为了更好的向您提供服务，我们需要收集您的设备标识、操作日志等信息用户分析、优化应用性能。\n" +
                "如果您同意，请点击同意接受我们的服务，表示您确认您已仔细阅读以上条款，同时完全接受条框内容";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(promptContent);
        // Offsets index characters of promptContent with an exclusive end. Position 18 is the
        // opening bracket before the service-terms title and 23 its closing bracket, so 18–23
        // covers that bracket and the four-character title; 25–30 does the same for the
        // privacy-policy title. The colour spans and click spans use the same ranges.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#62839A")), 18, 23, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#62839A")), 25, 30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new UserTreatySpan(), 18, 23, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new PrivacyPolicySpan(), 25, 30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("不同意");
        // The decline label is three characters long, so 0–3 colours all of it.
        spannableStringBuilder2.setSpan(new ForegroundColorSpan(Color.parseColor("#62839A")), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        PrivacyDialog dialog = new PrivacyDialog(activity, "用户协议和隐私条款提示", spannableStringBuilder, "同意", spannableStringBuilder2);
        dialog.show();
        // Not cancelable, so back or an outside tap cannot dismiss it; the dialog closes only
        // through one of its two buttons.
        dialog.setCancelable(false);
        dialog.setListener(new PrivacyDialog.PrivacyListener() {
            @Override
            public void onConfirm() {
                Log.i("MainActivity", "同意协议");
                // After this write, later launches skip the dialog and build the views directly in
                // initStartup.
                // 保存用户当前的使用情况，表示已经同意用户协议
                savePrefBoolean("agreement", true);
                dialog.dismiss();
                //判断是否为第一次打开App
                Boolean firstOpenUse = getBooleanPref("FirstOpenApp");
                // The pager is built here only when FirstOpenApp reads true; when it reads false,
                // this launch continues without it, and the next launch, reading the saved
                // agreement, builds it in initStartup.
                if (firstOpenUse) {
                    handlePushAndInitViews();
                    applyPermission();
                }
            }

            @Override
            public void onCancel() {
                Log.i("MainActivity", "不同意协议");
                // Storing false keeps the dialog coming back on the next launch; finish then
                // closes this activity.
                savePrefBoolean("agreement", false);
                dialog.dismiss();
                finish();
            }
        });
    }

/*********************************************
 重写父类方法
 ********************************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从系统设置页返回时的请求码
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Only logs the outcome; nothing further runs whether or not the user granted the
            // permissions in system settings.
            if (EasyPermissions.hasPermissions(this, permissions)) {
                // true是权限授予成功
                Log.i("onActivityResult", "权限授予成功");
            } else {
                // false是权限授予失败
                Log.i("onActivityResult", "权限授予失败");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts at 0, so the first back press is always treated as the start of a new sequence.
     */
    public long lastBackPressTime = 0;

    @Override
    public void onDestroy() {
        BroadcastHelper.getInstance().unregisterReceiver(this, refreshReceiver);
        super.onDestroy();
    }

    public RefreshReceiver refreshReceiver;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();

            // Example: a press at t=50000 with lastBackPressTime 0 gives a gap over 2000, so the
            // toast shows, lastBackPressTime becomes 50000 and the event is consumed. A press at
            // 51200 gives a gap of 1200 and finishes the activity; a press at 52500 would instead
            // restart the sequence.
            if (currentTime - lastBackPressTime > 2000) {
                // If it's the first back press in a sequence or if more than two seconds have passed
                // since last back press, show a Toast and initialize lastBackPressTime
                Toast.makeText(this, "再次点击退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
                return true;
            } else {
                // If it's the second back press in a sequence, finish the activity
                finish();
            }
        }
        // After finish the back event still reaches the superclass, as does every other key.
        return super.onKeyDown(keyCode, event);
    }

    @AfterPermissionGranted(10001)
    public void onPermissionSuccess() {
        Log.i("onPermissionSuccess", "AfterPermission调用成功了");
        Log.i("onPermissionSuccess", "执行权限申请成功后的操作");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what dispatches to onPermissionsGranted,
        // onPermissionsDenied and the annotated onPermissionSuccess; without this call none of
        // them would run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
