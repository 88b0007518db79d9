/*
 * Shows the paged history of invoice records and opens a detail screen for a tapped record.
 * requestRecords posts pageNum and pageSize to the history endpoint; a refresh replaces records
 * and a load-more appends to it, then message 1 makes uiHandler switch between the list layout and
 * the no-data text. Pull-to-refresh resets pageNum to 1, load-more raises it before the request,
 * and a failed load-more lowers it again. initView must run before initData, since the request's
 * callbacks use the refresh layout and adapter it sets up.
 */
package com.garnefen.psc.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garnefen.psc.R;

import app.adapter.BillRecordAdapter;
import app.api.ApiClient;
import app.api.ResponseCallback;
import app.base.BaseActivity;
import app.model.InvoicePage;
import app.model.InvoiceRecordDetail;
import app.net.response.DetailStatusResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.google.gson.Gson;

/**
 * @description 开票记录
 * */
public class BillRecordActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Starts as an empty list; a refresh replaces it with the page's list and a load-more appends
     * to it.
     */
    private List<InvoiceRecordDetail> records = new ArrayList<>();
    private BillRecordAdapter recordAdapter;
    private LinearLayoutManager layoutManager;
    private RefreshLayout refreshLayout;
    private Integer pageNum = 1;
    private Integer pageSize = 10;
    private Toolbar toolbar;
    private ConstraintLayout billLayout;
    private TextView noDataText;
    /**
     * Reached through message 1 from requestRecords, on the looper of the thread that created the
     * activity.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what == 1){
                // With no records only the layouts switch, and the adapter keeps whatever it last
                // held.
                if (records.size()>0){
                    billLayout.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    recordAdapter.setRecords(records);
                    recordAdapter.notifyDataSetChanged();
                }else {
                    billLayout.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill_record;
    }

    @Override
    public void initData() {
        requestRecords(true);
    }


    @Override
    public void initView() {
        findAllViewById();
        layoutManager = new LinearLayoutManager(this);
        //设置子项纵向排列
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recordAdapter = new BillRecordAdapter(BillRecordActivity.this);
        recyclerView.setAdapter(recordAdapter);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 条目点击事件
         * */
        recordAdapter.setmOnItemClickListener(new BillRecordAdapter.RecordClickListener() {
            @Override
            public void onItemClick(Serializable data) {
                // The tapped item is cast to InvoiceRecordDetail, and its id goes to
                // BillRecordInfoActivity as a string under "key".
                int recordId = ((InvoiceRecordDetail) data).getId();
                launchActivityWithExtra(BillRecordInfoActivity.class,"key",""+recordId);
            }
        });




        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Only pageNum resets; pageSize stays at 10 for every request.
                pageNum = 1;
                requestRecords(true);
            }
        });

        //上拉加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageNum is raised before the request, and onFailure lowers it again so the next
                // pull asks for the same page.
                pageNum++;
                requestRecords(false);
            }
        });
    }


    /**
     * Posts pageNum and pageSize as the request body; isRefresh decides how the result is merged
     * into records.
     */
    private void requestRecords(final Boolean isRefresh){
        HashMap<String,Object> receiveMap = new HashMap<>();
        receiveMap.put("pageNum",pageNum);
        receiveMap.put("pageSize",pageSize);
        ApiClient.initWithParams("/api/order/receiveController/getReceiveHisList",receiveMap).postJsonWithToken(this, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // The layout call depends on which kind of request ended and runs before the code
                // check. Non-success codes leave the list as it was; a failure leaves it too, and a
                // failed load-more gives its page back.
                if (isRefresh){
                    refreshLayout.finishRefresh(true);
                }else {
                    refreshLayout.finishLoadMore(true);
                }
                DetailStatusResult response = new Gson().fromJson(result, DetailStatusResult.class);
                // Only code "C00000" changes records and the view; any other code leaves the list
                // as it was.
                if (response != null && response.getCode().equals("C00000")) {
                     InvoicePage data = response.getData();
                     if (isRefresh){
                         records = data.getList();
                     }else {
                         records.addAll(data.getList());
                     }
                     uiHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (isRefresh){
                    refreshLayout.finishRefresh(false);
                }else {
                    pageNum--;
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * Must run before anything else in initView, because every field used by the listeners and
     * callbacks is assigned here.
     */
    public void findAllViewById(){
        recyclerView = findViewById(R.id.bill_record_viewPage);
        refreshLayout = findViewById(R.id.BillRecordRefreshLayout);
        toolbar = findViewById(R.id.Bill_Record_toolBar);
        billLayout = findViewById(R.id.layout_bill);
        noDataText = findViewById(R.id.bill_record_isHaveData_text);
    }


}
