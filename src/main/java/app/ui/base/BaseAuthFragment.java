/*
 * Base for fragments that need the saved login state. It inflates the subclass layout once and
 * keeps it in rootView, rebinds ButterKnife views each time the view is created, and unbinds them
 * when the view is destroyed. Values come from the private "data" shared preferences through
 * getPreferenceString, which both getAccessToken and isTokenExpired use. Subclasses supply the
 * layout, initViews for one-time setup, and loadData, which runs each time the fragment is shown.
 * The remaining helpers start activities, show toasts or open a one-button dialog.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.util.broadcast.StringUtils;
import app.widget.dialog.CustomDialog;

public abstract class BaseAuthFragment extends Fragment {
    public View rootView;
    public Unbinder unbinder;

    /**
     * 获取布局id
     *
     * @return 布局id
     */
    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * Reads the stored access token; gives an empty string when none is saved or the fragment is
     * detached.
     */
    public String getAccessToken() {
        return getPreferenceString("accessToken");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The "token" preference holds a JSON object whose "expire" field is converted to epoch
     * milliseconds, and a missing entry counts as expired. The check is inclusive, so an expire
     * time equal to the current millisecond is already expired. If the conversion throws, the
     * exception is only printed and false is returned.
     */
    public Boolean isTokenExpired() {
        String expire = getPreferenceString("token");
        if (StringUtils.isEmpty(expire)) {
            return true;
        } else {
            String editTime = com.alibaba.fastjson.JSON.parseObject(expire).getString("expire");
            long timeNow = System.currentTimeMillis();
            boolean isExpired = false;
            try {
                // 将过期时间（毫秒）与当前时间比较
                isExpired = timeNow >= StringUtils.toTimestamp(editTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isExpired;
        }

    }

    public void openActivity(Class<?> pClass) {
        Intent intent = new Intent(getActivity(), pClass);
        startActivity(intent);
    }

    public void openActivityWithExtra(Class<?> pClass, String key, String value) {
        Intent intent = new Intent(getActivity(), pClass);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> pClass, int requestCode) {
        Intent intent = new Intent(getActivity(), pClass);
        // Uses the fragment's own startActivityForResult, so the result returns to this fragment's
        // onActivityResult with the same requestCode.
        startActivityForResult(intent, requestCode);
    }

    public void openActivityWithFlags(Class<?> pClass, int flags) {
        Intent intent = new Intent(getActivity(), pClass);
        // setFlags replaces any flags the intent already has rather than adding to them.
        intent.setFlags(flags);
        startActivity(intent);
    }

    public void openActivityWithKeyword(Class<?> pClass, String keyword) {
        Intent intent = new Intent(getActivity(), pClass);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }

    public void openActivityWithKeywordAndTitle(Class<?> pClass, String keyword, String title) {
        Intent intent = new Intent(getActivity(), pClass);
        intent.putExtra("keyword", keyword);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    public void showToast(String showContent) {
        Toast.makeText(getActivity(), showContent, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and initViews runs only once per fragment instance; when the view
        // is created again, the cached rootView is returned.
        if (rootView == null) {

            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
        }
        // Binding is redone on each call so that the unbinder matches the current view;
        // onDestroyView releases it.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each switch to visible calls loadData again, so subclasses refetch every time the page
        // is shown, not only once.
        if (isVisibleToUser) {
            loadData();
        }
    }

    public String getPreferenceString(String key) {
        if (getActivity() != null) {
            // 得到sharedPreferences对象
            SharedPreferences sp = getActivity().getSharedPreferences("data", Activity.MODE_PRIVATE);

            String str = sp.getString(key, "");

            return str;
        }
        return "";

    }

    public void showConfirmDialog(String title, String message) {

        CustomDialog dialog = new CustomDialog(getContext());

        dialog.setDialogType(0);
        dialog.setDismissible(true);
        dialog.setTitleText(title);
        dialog.setMessageText(message);

        // The only button just closes the dialog; confirming does nothing else.
        dialog.setConfirmButton("确定", new CustomDialog.DialogButtonListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
            }
        });

        dialog.show(); //显示dialog

    }

    public abstract void loadData();

}
