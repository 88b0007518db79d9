/*
 * Builds the settings home screen. One item opens the system details page for this app, and three
 * items open SetCommonFragment with a setKey of treaty, policy or about. The notification item
 * opens notification settings when a token is stored and offers login otherwise. The logout button
 * is made visible when a token is stored; after confirmation, logout clears preferences, cookies
 * and web storage, then starts MainActivity in a fresh task. findViews must run before
 * setItemListeners, which uses every item field and the shared argsBundle.
 */
package com.garnefen.psc.fragment.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;

import com.leon.lib.settingview.LSettingItem;
import com.garnefen.psc.MainActivity;
import com.garnefen.psc.R;
import com.garnefen.psc.activity.LoginActivity;

import app.ui.base.BaseFragment;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DialogAction;
import app.ui.dialog.DialogActionListener;

public class SettingHomeFragment extends BaseFragment{

    public Toolbar toolbar;

    //应用设置，用户协议，隐私条款，关于我们，消息推送
    public LSettingItem appSettingsItem,treatyItem,policyItem,aboutItem,notificationItem;
    public Button logoutButton;
    /**
     * Created once in findViews and reused for every navigation. Each item overwrites setKey, and
     * the notification item passes the same bundle, which may still carry the last setKey.
     */
    public Bundle argsBundle;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_home;
    }

    @Override
    public void initData() { }

    @Override
    public void initViews() {
        // Order matters: setItemListeners and the code below use the fields that findViews
        // assigns.
        findViews();
        setItemListeners();
        //监听回退事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole hosting activity instead of navigating up within the
                // graph.
                getActivity().finish();
            }
        });

        //检测是否登录，登录后再显示相应按钮
        String token = getPreferenceString("token");
        // Without a token the button keeps whatever visibility the layout gives it.
        if(!token.isEmpty()){
            logoutButton.setVisibility(View.VISIBLE);
        }

        //退出登录
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登录
                new ConfirmDialog(getActivity()).showConfirm("您确定退出登录吗？",
                        new DialogAction("取消", new DialogActionListener() {
                            @Override
                            public void onAction(DialogAction dialog) {
                                Log.i("btn_logout","取消退出登录");
                            }
                        }),new DialogAction("确定", new DialogActionListener() {
                            @Override
                            public void onAction(DialogAction dialog) {
                               logout();
                            }
                        })
                );
            }
        });
    }

    public void logout(){
        // Local state is removed first, in this order: preferences, cookies, then all WebView
        // storage, and only then does the new task start.
        clearPreferences();
        clearCache();
        WebStorage.getInstance().deleteAllData();

        // On an activity start, these two flags clear the current task and make MainActivity the
        // root of a fresh one, so back cannot return to the settings screen.
        openActivityWithFlags(MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public void setItemListeners(){
        appSettingsItem.setmOnLSettingItemClick(new LSettingItem.OnLSettingItemClick() {
            @Override
            public void click(boolean isChecked) {
                //创建意图
                Intent intent = new Intent();
                //隐式意图设置Action
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                //把类别定义成默认的
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                //data设置，把自己的应用包名设置进去
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                //执行跳转操作
                startActivity(intent);
            }
        });

        treatyItem.setmOnLSettingItemClick(new LSettingItem.OnLSettingItemClick() {
            @Override
            public void click(boolean isChecked) {
                argsBundle.putString("setKey","treaty");
                Navigation.findNavController(rootView).navigate(R.id.setCommonFragment,argsBundle);
            }
        });

        policyItem.setmOnLSettingItemClick(new LSettingItem.OnLSettingItemClick() {
            @Override
            public void click(boolean isChecked) {
                argsBundle.putString("setKey","policy");
                Navigation.findNavController(rootView).navigate(R.id.setCommonFragment,argsBundle);
            }
        });

        aboutItem.setmOnLSettingItemClick(new LSettingItem.OnLSettingItemClick() {
            @Override
            public void click(boolean isChecked) {
                argsBundle.putString("setKey","about");
                Navigation.findNavController(rootView).navigate(R.id.setCommonFragment,argsBundle);
            }
        });

        notificationItem.setmOnLSettingItemClick(new LSettingItem.OnLSettingItemClick() {
            @Override
            public void click(boolean isChecked) {
                SharedPreferences sharedPref = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
                // Reads the token directly from the data preferences file with an empty default,
                // so a missing key counts as not logged in.
                String token = sharedPref.getString("token", "");
                if(token.isEmpty()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("请先登录，才能设置消息通知");
                    builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Login opens as a new activity. This screen does not recheck the
                            // token on return; the next tap reads it again.
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    // The prompt is both cancelable and cancel-on-outside-touch, so back or a tap
                    // outside closes it just as the cancel button does.
                    builder.setCancelable(true);
                    Dialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
                else {
                    //跳转页面
                    Navigation.findNavController(rootView).navigate(R.id.notificationSetFragment, argsBundle);
                }
            }
        });
    }

    public void findViews() {
        toolbar = rootView.findViewById(R.id.OpenVipBar);
        appSettingsItem = rootView.findViewById(R.id.setting_item_one);
        treatyItem = rootView.findViewById(R.id.setting_item_two);
        policyItem = rootView.findViewById(R.id.setting_item_three);
        aboutItem = rootView.findViewById(R.id.setting_item_four);
        notificationItem = rootView.findViewById(R.id.setting_item_five);
        logoutButton = rootView.findViewById(R.id.btn_logout);
        argsBundle = new Bundle();
    }

    /**
     * 清除缓存
     */
    public void clearCache(){
        // createInstance must come before CookieSyncManager.getInstance in the older branch, which
        // throws if no instance exists.
        CookieSyncManager.createInstance(getContext().getApplicationContext());
        CookieManager manager = CookieManager.getInstance();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Passing null means no callback is wanted for the removal result; flush then writes
            // the emptied cookie store to disk.
            manager.removeSessionCookies(null);
            manager.removeAllCookie();
            manager.flush();
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                manager.removeSessionCookies(null);
            }
            manager.removeAllCookie();
            // Before Lollipop, sync takes the place of flush to push the cookie removal to
            // persistent storage.
            CookieSyncManager.getInstance().sync();
        }
        Log.i("SettingHomeFragment","已经清空缓存");
    }
}
