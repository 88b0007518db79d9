/*
 * Shows a paged list of orders for invoicing, filtered by a type spinner, and lets the user pick
 * orders to pass on to the invoice submit screen. initView looks up the widgets, fills the spinner
 * rows and wires every listener, and initData runs the first load. loadBills posts pageNum,
 * pageSize and the optional type to the order-list endpoint, then replaces or extends bills and
 * sends message 1 so the handler updates visibility and the adapter. pageNum, totalCount, billType
 * and bills are shared by the refresh, load-more and spinner listeners and the network callback.
 */
package com.garnefen.psc.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garnefen.psc.R;

import app.adapter.BillAdapter;
import app.api.ApiClient;
import app.api.ResponseCallback;
import app.base.BaseActivity;
import app.model.OrderItem;
import app.model.OrderPage;
import app.net.response.InfoStatusResult;
import app.util.broadcast.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.google.gson.Gson;
import com.alibaba.fastjson.JSON;

/**
 * 开票申请
 * */
public class BillActivity extends BaseActivity {

    private static final String TAG = "BillActivity";
    /**
     * Page size for every request; load-more also divides totalCount by it to count the pages.
     */
    private static final int LIMIT = 10;
    private Spinner typeSpinner;
    private TextView recordTextView;
    /**
     * Spinner rows, filled in findAllViewById; each map holds a "type" string or null and a
     * display "name", bound to the row views through from and to.
     */
    private List<HashMap<String,Object>> listItem = new ArrayList<>();
    private RecyclerView billRecordRv;
    private RefreshLayout billRecordRefreshLayout;
    private BillAdapter billRecordAdapter;
    private LinearLayoutManager layoutManager;
    private CheckBox checkBoxAll;
    private Toolbar billToolBar;
    private List<OrderItem> selectedBills;
    private Button billNextBtn;
    private TextView tvNoData;
    private LinearLayout billRecordLinearLayout;
    /**
     * Page object from the last successful response; the handler copies its total into totalCount.
     */
    private OrderPage pageData;
    private String[] from = {"type","name"};
    private int[] to = {R.id.bill_type,R.id.bill_type_name};
    /**
     * Orders shown in the list; a refresh sets it to the page's list and a load-more appends the
     * page to it.
     */
    private List<OrderItem> bills;
    private Integer pageNum = 1;
    private Integer pageSize = LIMIT;
    private Integer totalCount = 0;
    /**
     * Order type sent as "type"; it starts at 0 to match spinner position 1, and null leaves the
     * key out of the request.
     */
    private Integer billType = 0;

    /**
     * A Handler built without a looper uses the looper of the thread that created the activity, so
     * loadBills' callback hands UI changes over as message 1; other message codes do nothing.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what==1){
                // The load-more listener divides the total number of orders by LIMIT to get the
                // page count.
                totalCount = pageData.getTotal();
                if (bills.size()>0){
                    billRecordLinearLayout.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                }else {
                    tvNoData.setVisibility(View.VISIBLE);
                    billRecordLinearLayout.setVisibility(View.GONE);
                }

                billRecordAdapter.setBills(bills);
                billRecordAdapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill;
    }

    @Override
    public void initView() {
        findAllViewById();


        billToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //开票记录
        recordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing token and an expired token each get their own dialog; only a stored,
                // unexpired token opens the history screen.
                if(StringUtils.isEmpty(getStringPref("token"))){
                    showMessageDialog("温馨提示","请先登录，才能查看开票记录");
                }else{
                    if(isTokenExpired()){
                        showMessageDialog("温馨提示","登录信息已过期，请重新登录");
                    }else{
                        launchActivity(BillRecordActivity.class);
                    }
                }
            }
        });

        SimpleAdapter simpleAdapter = new SimpleAdapter(this,listItem,R.layout.bill_item_spinner,from,to);
        typeSpinner.setAdapter(simpleAdapter);
        // Position 1 is the "0" row, which agrees with billType's initial 0 used by the first load
        // in initData.
        typeSpinner.setSelection(1);
        layoutManager = new LinearLayoutManager(this);
        //设置子项纵向排列
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        billRecordRv.setLayoutManager(layoutManager);
        billRecordAdapter = new BillAdapter(BillActivity.this);
        billRecordRv.setAdapter(billRecordAdapter);

        //下拉刷新
        billRecordRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh goes back to page 1 so the response replaces bills instead of
                // appending to it.
                pageNum = 1;
                pageSize = LIMIT;
                loadBills(Boolean.TRUE);
            }
        });

        //上拉加载更多
        billRecordRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: 23 orders gives ceil(2.3) = 3 pages, so pages 2 and 3 load and the next
                // pull shows "无更多数据".
                int pages = (int) Math.ceil(totalCount / (double) LIMIT);
                if (pageNum < pages){
                    pageNum++;
                    loadBills(Boolean.FALSE);
                }else {
                    billRecordRefreshLayout.finishLoadMore(true);
                    showToast("无更多数据");
                }

            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Position indexes listItem directly, so the rows must stay in the order they were
                // added: 0 for all orders with a null type, 1 for type 0, 2 for type 1.
                HashMap<String,Object> rowData = listItem.get(position);
                Object type = rowData.get("type");
                if (type==null){
                    billType = null;
                }else {
                    billType = Integer.parseInt(type.toString());
                }
                // Changing the filter reloads from page 1 and unchecks select-all and clears
                // picked rows, since they belong to the old list.
                pageNum = 1;
                pageSize = LIMIT;
                loadBills(Boolean.TRUE);
                checkBoxAll.setChecked(false);
                billRecordAdapter.clearSelection();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        checkBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the box itself rather than the isChecked argument; checked selects every
                // row in the adapter, unchecked clears the selection.
                if (checkBoxAll.isChecked()){
                    billRecordAdapter.selectAll();
                }else {
                    billRecordAdapter.clearSelection();

                }
            }
        });
        //下一步
        billNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击下一步，判断是否存在已开发票
                Boolean isExitReceive = false;
                Boolean isEmptySelection = false;
                // The adapter's selection is read fresh on each click and stored in selectedBills.
                selectedBills = billRecordAdapter.getSelectedList();

                //全选
                if (checkBoxAll.isChecked()){

                    // With select-all on, the selected orders are checked for isReceive "1", shown
                    // in the spinner as already invoiced, and the first hit stops the loop and
                    // blocks the step.
                    for (OrderItem selectedBill : selectedBills) {
                        Log.e("是否已经开票",selectedBill.getIsReceive()+"");
                        if (selectedBill.getIsReceive().equals("1")){
                            isExitReceive = true;
                            break;
                        }
                    }
                }else {
                    //手动选择

                    if (selectedBills == null || selectedBills.size()<=0){
                        isEmptySelection = true;
                        isExitReceive = true;
                    }else {
                        selectedBills = billRecordAdapter.getSelectedList();
                        for (OrderItem selectedBill : selectedBills) {
                            Log.e("是否已经开票",selectedBill.getIsReceive()+"");
                            if (selectedBill.getIsReceive().equals("1")){
                                isExitReceive = true;
                                break;
                            }
                        }
                    }
                }

                if (!isExitReceive){
                    // The selection is written as a JSON array string and passed to
                    // BillSubmitActivity as the "checkData" extra.
                    String jsonString = JSON.toJSONString(selectedBills);
                    final JSON checkDate = JSON.parseArray(jsonString);
                    Intent intent = new Intent(BillActivity.this,BillSubmitActivity.class);
                    intent.putExtra("checkData",checkDate.toJSONString());
                    startActivity(intent);

                }else if (isEmptySelection){
                    showMessageDialog("温馨提示","请选择开具的发票！");
                }else {
                    showMessageDialog("温馨提示","存在已开发票无法继续开票！");
                }

            }
        });
    }

    @Override
    public void initData() {
        // The first load uses pageNum 1 and billType 0, the values the fields start with.
        loadBills(Boolean.TRUE);
        /**
         * 条目点击事件
         * */
        billRecordAdapter.setOnItemClickListener(new BillAdapter.BillClickListener() {
            @Override
            public void onItemClick(Serializable data) {
                Log.i("onItemClick", "单击操作");

            }
        });
    }


    /**
     * isRefresh chooses which pull ends, finishRefresh or finishLoadMore, and whether the returned
     * page replaces bills or is appended to it.
     */
    public void loadBills(Boolean isRefresh){
        HashMap<String,Object> searchParam = new HashMap<>();
        searchParam.put("pageNum",pageNum);
        searchParam.put("pageSize",pageSize);
        if (billType!=null){
            searchParam.put("type",billType);
        }
        Log.d(TAG, ""+searchParam);
        // Only the success code "C00000" changes the list; other codes are logged, and a failure
        // ends the pull and gives a load-more's page back.
        ApiClient.initWithParams("/api/order/receiveController/getReceiveList",searchParam).postJsonWithToken(this, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                if (isRefresh){
                    billRecordRefreshLayout.finishRefresh(true);
                }else {
                    billRecordRefreshLayout.finishLoadMore(true);
                }
                InfoStatusResult response = new Gson().fromJson(result,InfoStatusResult.class);
                // The layout pull has already ended above, whatever code the response carries.
                if (response != null && response.getCode().equals("C00000")) {
                     pageData = response.getData();
                     if (isRefresh){
                         bills = pageData.getList();
                     }else {
                         bills.addAll(pageData.getList());
                     }
                     //update ui
                     handler.sendEmptyMessage(1);
                } else {
                    Log.e("onSuccess", "请求接口异常:"+result);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.e("onFailure",String.valueOf(e.getMessage()));
                if (isRefresh){
                    billRecordRefreshLayout.finishRefresh(false);
                }else {
                    pageNum--;
                    billRecordRefreshLayout.finishLoadMore(false);
                }
            }
        });

    }

    public void findAllViewById(){
        typeSpinner = findViewById(R.id.billSpinner);
        recordTextView = findViewById(R.id.bill_record_text);
        billRecordRv = findViewById(R.id.bill_record_viewPage);
        billRecordRefreshLayout = findViewById(R.id.RecordRefreshLayout);
        checkBoxAll = findViewById(R.id.checkBoxAll);
        billToolBar = findViewById(R.id.Bill_toolBar);
        billNextBtn = findViewById(R.id.bill_next_btn);
        tvNoData = findViewById(R.id.noDataTextView);
        billRecordLinearLayout = findViewById(R.id.recordLinearLayout);

        // Three spinner rows: a null type lists all orders, "0" lists orders that can still be
        // invoiced, "1" lists orders already invoiced.
        HashMap<String,Object> map1 = new HashMap<>();
        map1.put("type",null);
        map1.put("name","全部订单");
        HashMap<String,Object> map2 = new HashMap<>();
        map2.put("type","0");
        map2.put("name","可开发票订单");
        HashMap<String,Object> map3 = new HashMap<>();
        map3.put("type","1");
        map3.put("name","已开发票订单");
        listItem.add(map1);
        listItem.add(map2);
        listItem.add(map3);
    }
}
