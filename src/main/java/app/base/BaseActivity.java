package app.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.util.broadcast.StringUtils;
import app.widget.dialog.CustomDialog;
import butterknife.ButterKnife;

/**
 * Base for screens. onCreate sets the layout from getLayoutId, then calls initView and initData in
 * that order. The string helpers use the "data" preferences file; the boolean helpers use the
 * separate "praData" file.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public Context context;

    /**
     * @discription 清空偏好数据
     */
    public void clearPrefs() {
        // Removes every key in "data", including accessToken and token. "praData" is left
        // untouched.
        SharedPreferences.Editor editor = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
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
     * 封装后的提示对话框(点击按钮跳转页面)
     * @param title 对话框标题
     * @param msg 对话框内容
     * @param aClass 目标页面
     */
    public void showMessageDialogThenJump(String title, String msg, final Class aClass) {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setDialogType(4);
        dialog.setDismissible(true);
        dialog.setTitleText(title);
        dialog.setMessageText(msg);
        dialog.setConfirmButton("确定", new CustomDialog.DialogButtonListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                launchActivity(aClass);
                // The current screen is finished after the target starts, so Back does not return
                // here.
                finish();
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
        // A missing key yields "", never null.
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
     * @discription 获取偏好boolean
     * @return boolean
     */
    public Boolean getBooleanPref(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("praData", Context.MODE_PRIVATE);
        // A key that was never saved reads as true.
        return sharedPreferences.getBoolean(key, true);
    }

    /**
     * 检查Token是否过期
     * @return
     */
    public Boolean isTokenExpired() {
        Boolean isExpired = false;
        String tokenStr = getStringPref("token");
        // An empty or missing token counts as expired.
        if (StringUtils.isEmpty(tokenStr)) {
            isExpired = true;
        } else {
            String expire = com.alibaba.fastjson.JSON.parseObject(tokenStr).getString("expire");
            long nowTime = System.currentTimeMillis();
            // If parseExpire throws, the stack trace is printed and the method still returns
            // false.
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
        // context is assigned in onCreate, so the launch helpers are only for use after it has
        // run.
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

    /**
     * 带返回值的启动Activity
     * @param to
     * @param requestCode
     */
    public void launchActivityForResult(Class to, int requestCode) {
        Intent intent = new Intent(context, to);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 启动带flag的Activity
     * @param to
     * @param flag
     */
    public void launchActivityWithFlags(Class to, int flag) {
        Intent intent = new Intent(context, to);
        intent.setFlags(flag);
        startActivity(intent);
    }

    /**
     * 启动带keyword参数的搜索Activity
     * @param to
     * @param keyword
     */
    public void launchActivityWithKeyword(Class to, String keyword) {
        Intent intent = new Intent(context, to);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }

    /**
     * 保存登陆状态
     * @param accessToken
     * @param tokenStr
     */
    public void saveLogin(String accessToken, String tokenStr) {
        // Clearing first means no key from a previous login survives. Both puts then land in a
        // single commit.
        clearPrefs();
        SharedPreferences.Editor editor = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        editor.putString("accessToken", accessToken);
        editor.putString("token", tokenStr);
        editor.commit();
    }

    /**
     * @discription 保存偏好key/value
     */
    public void savePrefBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences("praData", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * @discription 显示提示弹窗
     */
    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在子线程中运行时 显示Toast
     * @param msg
     */
    public void showToastInThread(String msg) {
        // The toast is posted to the main thread, so any thread may call this and go on at once.
        runOnUiThread(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // 初始化布局
        int layoutId = getLayoutId();
        // The layout is set before the view fields are bound and before initView, so subclasses can
        // look up their views there. initData runs last and can rely on both.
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
}
