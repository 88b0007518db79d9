/*
 * Lists stored search records in a tabbed pager and lets the user clear them on the server.
 * initView wires the toolbar, the tab styling and a confirm dialog on the clear button. initData
 * builds the pager with one RecordFragment under the single tab title. Confirming calls
 * clearRecords for the current tab, and its network callback signals the main-thread handler so
 * the adapter refreshes its pages.
 */
package com.garnefen.psc.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.garnefen.psc.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import app.adapter.FragmentTabPagerAdapter;
import app.api.ApiClient;
import app.api.ResponseCallback;
import app.base.BaseActivity;
import app.net.response.BaseResponse;
import app.ui.record.RecordFragment;

import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DialogAction;
import app.ui.dialog.DialogActionListener;

public class RecordActivity extends BaseActivity {

    public FragmentTabPagerAdapter adapter;
    public Toolbar toolbar;
    public String[] tabTitles;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public Button clearButton;
    /**
     * Kept in step with tabTitles: index i of each list belongs to the same tab.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();



    @Override
    public void initData() {
        initPager();
    }

    @Override
    public void initView() {
        initViews();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tabLayout.setTextsize(16);
        tabLayout.setTextUnselectColor(Color.BLACK);
        tabLayout.setTabWidth(400);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog dialog = new ConfirmDialog(RecordActivity.this);
                DialogAction cancelAction = new DialogAction("取消", new DialogActionListener() {
                    @Override
                    public void onAction(DialogAction dialogAction) {
                        dialog.dismiss();
                    }
                });
                DialogAction confirmAction = new DialogAction("确定", new DialogActionListener() {
                    @Override
                    public void onAction(DialogAction dialogAction) {
                        // getCurrentTab returns the tab index, so with the single tab this always
                        // sends page 0.
                        clearRecords(tabLayout.getCurrentTab());
                    }
                });
                dialog.showConfirm("您确定要清空记录吗？", cancelAction, confirmAction);
            }
        });
    }

    public void clearRecords(int page){

        // The page number is appended to the path, so tab 0 posts to
        // /api/data/searchLog/deleteAll/0, with the token added by postWithToken.
        ApiClient.initWithBase("/api/data/searchLog/deleteAll/"+page).postWithToken(this, new ResponseCallback() {
            @Override
            public void onSuccess(String responseBody) {
                BaseResponse    baseResponse    =   new Gson().fromJson(responseBody, BaseResponse.class);
                // Only code C00000 counts as cleared, and any other code is dropped without a
                // message. The refresh goes through handler because the callback may run off the
                // UI thread.
                if(baseResponse.getCode().equals("C00000")){
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToastInThread("清空失败");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record;
    }

    public void initViews(){
        viewPager   = findViewById(R.id.recordViewPage);
        tabLayout   = findViewById(R.id.slidingTabLayout);
        toolbar     = findViewById(R.id.Record_toolBar);
        clearButton = findViewById(R.id.clear_data_btn);
        tabTitles   = new String[]{"企业"};
    }

    /**
     * Needs initViews to have run first, since it uses viewPager and tabLayout; the offscreen
     * limit equals the fragment count, so every page stays created.
     */
    public final void initPager() {
        fragments.add(RecordFragment.newInstance(0));
        viewPager.setOffscreenPageLimit(fragments.size());
        adapter = new FragmentTabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    @JavascriptInterface
    public void toVipPage(){
        // Opens the VIP screen and finishes this one, so the records list is not kept under it.
        runOnUiThread(() -> {
            launchActivity(OpenVipActivity.class);
            finish();
        });
    }

    /**
     * Created without a Looper while the activity is being constructed, so it is bound to the main
     * thread and may touch the adapter. A message with what 1 means a clear succeeded. Returning
     * false lets Handler's own handleMessage run as well.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what == 1){
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    });

}
