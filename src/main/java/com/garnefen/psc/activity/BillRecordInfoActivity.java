/*
 * Shows one invoice request in detail. bindViews reads the record id from the launching intent.
 * initData sets up the list and calls loadReceiveDetail, which posts that id to the receive-detail
 * endpoint. A successful reply is parsed with Gson into the receive and detailList fields, and the
 * screen update is handed to the handler as message 1, which fills every text view and feeds the
 * list adapter. bindViews must run before initData, since initData uses the recycler view that
 * bindViews finds.
 */
package com.garnefen.psc.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garnefen.psc.R;

import java.util.HashMap;
import java.util.List;

import app.adapter.BillRecordAdapter2;
import app.api.ApiClient;
import app.api.ResponseCallback;
import app.base.BaseActivity;
import app.model.InvoiceApply;
import app.model.InvoiceRecord;
import app.model.ReportItem;
import app.net.response.ItemStatusResult;

public class BillRecordInfoActivity extends BaseActivity {

    private InvoiceRecord receive;
    private TextView typeText;
    private BillRecordAdapter2 adapter;
    /**
     * The handler is built while the activity object is created, so it uses that thread's looper,
     * the main one, and handleMessage runs where views may be touched. The network callback only
     * stores data and sends message 1.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg){
            if(msg.what == 1)
            {
                // Invoice type 0 shows the enterprise-unit label; any other value shows the
                // personal label.
                if(receive.getInvoiceType() == 0){
                    typeText.setText("企业单位");
                }else{
                    typeText.setText("个人");
                }
                entNameText.setText(receive.getInvoiceName());
                entSwText.setText(receive.getEntInvoiceNo());
                moneyText.setText("￥" + receive.getInvoicePrice());
                // Receive type 0 shows electronic invoice; any other value shows paper invoice.
                if(receive.getReceiveType() == 0){
                    receiveTypeText.setText("电子发票");
                }else{
                    receiveTypeText.setText("纸质发票");
                }
                nameText.setText(receive.getReceiveName());
                addressText.setText(receive.getReceiveAddress());
                telPhoneText.setText(receive.getReceiveTel());
                // The adapter gets the detail list from the same reply and is then told to redraw
                // all rows.
                adapter.setReports(detailList);
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    });
    private TextView entNameText;
    private TextView entSwText;
    private TextView moneyText;
    private TextView receiveTypeText;
    private TextView nameText;
    private TextView addressText;
    private TextView telPhoneText;
    private Integer receiveId;
    private List<ReportItem> detailList;
    private Toolbar toolbar;


    private LinearLayoutManager layoutManager;

    private RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill_record_info;
    }

    @Override
    public void initData() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);//设置为垂直布局，这也是默认的
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BillRecordAdapter2(this);
        recyclerView.setAdapter(adapter);

        // Sends whatever receiveId bindViews parsed, so bindViews must have run first.
        loadReceiveDetail();
    }
    @Override
    public void initView() {
        bindViews();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    public void loadReceiveDetail(){
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("id", receiveId);

        ApiClient.initWithParams("/api/order/receiveController/getReceiveDetail", param).postJsonWithToken(BillRecordInfoActivity.this, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {

                Gson gson = new Gson();
                ItemStatusResult  result = gson.fromJson(content, ItemStatusResult.class);
                // Only code "C00000" updates the page; any other code, or a null parse result,
                // leaves the views as they were.
                if (result != null && result.getCode().equals("C00000")) {
                    //表示数据有更新,并重新加载页面
                    InvoiceApply  invoiceApply= result.getData();
                    receive = invoiceApply.getReceive();

                    detailList = invoiceApply.getRecevieDetail();
                    // Both fields are assigned before the message is sent, so the handler reads
                    // the new record and list.
                    handler.sendEmptyMessage(1);

                }
            }

            @Override
            public void onFailure(Exception e) {}
        });
    }

    public void bindViews() {

        this.toolbar = (Toolbar) this.findViewById(R.id.Bill_Record_Info_toolBar);

        typeText = (TextView) this.findViewById(R.id.tt_type_text);
        entNameText = (TextView) this.findViewById(R.id.bill_ent_name_text);//开票名称
        entSwText = (TextView) this.findViewById(R.id.ent_sw_text);//开票税号
        moneyText = (TextView) this.findViewById(R.id.money_text);
        nameText = (TextView) this.findViewById(R.id.name_text);
        telPhoneText = (TextView) this.findViewById(R.id.telPhone_text);
        addressText = (TextView) this.findViewById(R.id.address_text);
        receiveTypeText = (TextView) this.findViewById(R.id.recevie_type_text);


        Intent intent = this.getIntent();
        String key = intent.getStringExtra("key");
        // The "key" extra must be a decimal integer string; a missing or non-numeric value makes
        // parseInt throw NumberFormatException.
        receiveId = Integer.parseInt(key);


        recyclerView = (RecyclerView) findViewById(R.id.bill_info_recycleView);

    }
}
