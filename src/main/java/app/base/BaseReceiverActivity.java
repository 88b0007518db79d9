/*
 * Base activity that closes itself when a matching broadcast arrives and gives subclasses
 * preference reads, a token expiry check, a message dialog and launch helpers. onCreate creates
 * and registers the receiver and stores context. It then runs the subclass steps in order: layout
 * id, setContentView, ButterKnife binding, initView, initData. onDestroy unregisters the receiver
 * before the activity goes away, and the token and access token are read from the "data"
 * preferences file.
 */
package app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.broadcast.StringUtils;
import app.widget.dialog.CustomDialog;
import butterknife.ButterKnife;

public abstract class BaseReceiverActivity extends AppCompatActivity {
    public Context context;
    public ExitReceiver exitReceiver;

    /**
     * finish() ends this activity on either action; the filter built in registerExitReceiver lists
     * only "action_ent".
     */
    public class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_ent".equals(intent.getAction())) {
                finish();
            }
            if ("action_err".equals(intent.getAction())) {
                finish();
            }
        }
    }

    /**
     * Registers whatever exitReceiver holds, so onCreate creates the receiver first; the
     * registration lasts until onDestroy.
     */
    public final void registerExitReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_ent");
        registerReceiver(exitReceiver, intentFilter);
    }

    /**
     * 封装后的提示对话框
     * @param title 对话框标题
     * @param msg 对话框内容
     */
    public void showMessageDialog(String title, String msg) {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setDialogType(4);
        dialog.setDismissible(true);
        dialog.setTitleText(title);
        dialog.setMessageText(msg);
        dialog.setConfirmButton("确定", new CustomDialog.DialogButtonListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * @discription 获取偏好string
     * @return string
     */
    public String getStringPref(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        // A missing key returns the empty string.
        return sharedPreferences.getString(key, "");
    }

    /**
     * @category 获取AccessToken
     * @return AccessToken
     */
    public String getAccessToken() {
        return getStringPref("accessToken");
    }

    /**
     * 检查Token是否过期
     * @return
     */
    public Boolean isTokenExpired() {
        // Starts as not expired. A missing or empty token sets it true, and so does a parsed
        // expire at or before the current time in milliseconds; an exception from parseExpire is
        // printed and leaves it false. E.g. an expire that parses to 1000 with the clock at 2000
        // counts as expired.
        Boolean isExpired = false;
        String tokenStr = getStringPref("token");
        if (StringUtils.isEmpty(tokenStr)) {
            isExpired = true;
        } else {
            String expire = com.alibaba.fastjson.JSON.parseObject(tokenStr).getString("expire");
            long nowTime = System.currentTimeMillis();
            try {
                if (nowTime >= StringUtils.parseExpire(expire)) {
                    isExpired = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isExpired;
    }

    /**
     * 启动Activity
     * @param to
     */
    public void launchActivity(Class to) {
        // Uses the context field, which onCreate assigns, so these helpers work only after
        // onCreate.
        Intent intent = new Intent(context, to);
        startActivity(intent);
    }

    /**
     * 启动Activity & 传递String值
     * @param paramKey
     * @param paramVal
     */
    public void launchActivityWithExtra(Class to, String paramKey, String paramVal) {
        Intent intent = new Intent(context, to);
        intent.putExtra(paramKey, paramVal);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exitReceiver = new ExitReceiver();
        registerExitReceiver();
        context = this;
        // 初始化布局
        int layoutId = getLayoutId();
        setContentView(layoutId);
        // 初始化注解
        ButterKnife.bind(this);
        // 初始化控件
        initView();
        // 初始化数据
        initData();
    }

    /**
     * 获取布局
     */
    public abstract int getLayoutId();

    /**
     * 初始化
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    public void onDestroy() {
        // Unregisters only when onCreate got far enough to create the receiver.
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
        }
        super.onDestroy();
    }
}
