/*
 * Base for fragments that inflate a subclass layout once, cache it in rootView, and rebind
 * ButterKnife views each time the view is created, unbinding when the view is destroyed.
 * Subclasses set up widgets in initViews, which runs only on the first inflation. They load
 * content in initData, which runs from onViewCreated on every view creation. Helpers start
 * activities, show toasts, and read or wipe the private "data" shared preferences.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {
    public View rootView;
    public Unbinder unbinder;

    /**
     * 获取布局id
     *
     * @return 布局id
     */
    public abstract int getLayoutId();

    public abstract void initViews();

    public void openActivity(Class<?> pClass) {
        Intent intent = new Intent(getActivity(), pClass);
        startActivity(intent);
    }

    public abstract void initData();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so the views found in initViews are already in
        // place.
        initData();
    }

    public void openActivityWithFlags(Class<?> pClass, int flags) {
        Intent intent = new Intent(getActivity(), pClass);
        intent.setFlags(flags);
        startActivity(intent);
    }

    public void openActivityWithKeyword(Class<?> pClass, String keyword) {
        Intent intent = new Intent(getActivity(), pClass);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }

    /**
     * Usable from a worker thread, where showToast would need a thread with a Looper.
     */
    public void showToastInLooper(String showContent) {
        // Posted to the main thread, so the calling thread goes on at once.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getActivity(), showContent, Toast.LENGTH_SHORT).show());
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
        if (rootView == null) {

            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
        }
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Removes every entry in the "data" file, including the values BaseAuthFragment reads, and
     * commit writes the change before returning. Needs an attached activity.
     */
    public void clearPreferences() {

        // 创建sharedPreference对象
        SharedPreferences sp = getActivity().getSharedPreferences("data", Activity.MODE_PRIVATE);

        // 创建编辑器对象
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // 将数据存储
        editor.commit();
    }

    /**
     * Returns an empty string both for a missing key and when the fragment is not attached to an
     * activity.
     */
    public String getPreferenceString(String key) {
        if (getActivity() != null) {
            // 得到sharedPreferences对象
            SharedPreferences sp = getActivity().getSharedPreferences("data", Activity.MODE_PRIVATE);
            return sp.getString(key, "");
        }
        return "";

    }
}
