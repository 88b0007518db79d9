/*
 * Shows one web page in a WebView, chosen by the setKey argument: treaty, policy or about, each
 * with its own toolbar title. onCreateView inflates the layout, binds the views, configures the
 * WebView through the settings and upgrade helpers, and loads the page. It then wires the back
 * button and a progress bar. initViews must run before anything touches the view fields.
 */
package com.garnefen.psc.fragment.setting;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.fragment.NavHostFragment;
import androidx.fragment.app.Fragment;

import com.garnefen.psc.R;

import app.web.WebSettingsConfigurator;
import app.web.WebViewUpgradeHelper;

public class SetCommonFragment extends Fragment {
    public WebView webView;
    public Toolbar toolbar;
    public TextView titleView,commonTextView;

    public ProgressBar progressBar;

    public View rootView;
    public SetCommonFragment() {
        // Required empty public constructor
    }

    public void initViews() {
        webView = rootView.findViewById(R.id.setCommonWebView);
        //添加返回按键
        toolbar = rootView.findViewById(R.id.OpenVipBar);
        titleView = rootView.findViewById(R.id.OpenVip_title);
        commonTextView = rootView.findViewById(R.id.comtextView9);
        progressBar = rootView.findViewById(R.id.progressBar);
    }
    /**
     * Any key other than the three handled cases loads nothing and leaves the title as the layout
     * sets it.
     */
    public void loadContent(String key){
        switch (key) {
            case "treaty":
                //用户协议页面
                webView.loadUrl("https://mobile.service.example/serviceAgreement");
                titleView.setText("用户协议");
                break;
            case "policy":
                //隐私政策页面
                webView.loadUrl("https://mobile.service.example/privacyPolicies");
                titleView.setText("隐私政策");
                break;
            case "about":
                PackageManager packageManager = getActivity().getPackageManager();
                String version = "";
                try {
                    // The version is looked up for the package of the top running task. If that
                    // lookup throws NameNotFoundException, version stays empty and the query
                    // parameter is sent with no value.
                    version = packageManager.getPackageInfo(getTopPackageName(getContext()), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                //关于我们
                String aboutURL = "https://mobile.service.example/aboutUs?version="+version;
                webView.loadUrl(aboutURL);
                titleView.setText("关于我们");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_set_common, container, false);
        // Runs before the helpers below, which need webView and commonTextView to be bound.
        initViews();
        // 通过getArguments()获取传值
        Bundle bundle = getArguments();
        // The arguments must hold a setKey; SettingHomeFragment puts one into the bundle it
        // navigates with.
        String key = bundle.getString("setKey");

        WebViewUpgradeHelper helper = new WebViewUpgradeHelper();
        WebSettingsConfigurator configurator = new WebSettingsConfigurator();
        configurator.configureWebSettings(webView);
        helper.bindUpgradeWebView(webView, getContext(), commonTextView);
        loadContent(key);

        //监听回退事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavHostFragment.findNavController(SetCommonFragment.this).navigateUp();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: at 40 the bar is shown with progress 40; at 100 it is hidden until a
                // later load reports less.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        return rootView;
    }

    public String getTopPackageName(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the first entry of the running task list, which is the most recent task, and
        // returns the package of its top activity.
        return activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
    }
}
