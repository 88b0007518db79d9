/*
 * Collects invoice details for a set of checked reports and submits them. bindViews reads the
 * checked items from the "checkData" JSON extra, joins their report ids into a comma-separated
 * buffer and sums their prices into totalMoney for display. initView wires two controls. The
 * enterprise/personal switch sets invoiceType and shows or hides the tax-number fields. The submit
 * button builds the request map, checks the form field by field and calls submitInvoice only when
 * every check passed. submitInvoice posts the map and, on the success code, shows a dialog that
 * moves on to the bill record screen.
 */
package com.garnefen.psc.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.garnefen.psc.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.base.BaseActivity;
import app.net.response.InsertResult;
import app.util.broadcast.StringUtils;

public class BillSubmitActivity extends BaseActivity {

    private RadioGroup typeRadioGroup;
    private TextView kpText;// 开票名称
    private TextView entSwText;//纳税人识别号
    private CheckBox paperCheckBox;// 纸质发票

    private RadioButton entRadioButton;
    private RadioButton personRadioButton;
    private TextView personNameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView invoiceTitleText;

    /**
     * Starts at 0 to match the enterprise layout that bindViews shows first; only the radio
     * listener changes it.
     */
    private Integer invoiceType = 0;//0企业单位，1个人
    /**
     * Stays null until the checkbox test in initView or a submit click sets it.
     */
    private Integer receiveType =null;//0电子发票，1纸质发票
    private List<String> reportIds = new ArrayList<>();
    /**
     * Holds every report id followed by a comma, for example "12,15,"; the submit handler strips
     * the final comma.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    /**
     * Running total, rounded to two decimals after each item is added.
     */
    private Double totalMoney = 0.00;
    private TextView moneyText;
    private Toolbar toolbar;
    private Button submitButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill_submit;
    }

    @Override
    public void initData() {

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

        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Choosing enterprise makes the tax-number field and its title visible and
                // focusable again. Choosing personal hides both and removes focus, so the field
                // cannot be typed into.
                if (i == entRadioButton.getId()) {
                    entSwText.setVisibility(View.VISIBLE);
                    invoiceTitleText.setVisibility(View.VISIBLE);
                    invoiceType = 0;
                    entSwText.setFocusable(true);
                    entSwText.setFocusableInTouchMode(true);
                }
                if (i == personRadioButton.getId()) {
                    invoiceType = 1;
                    entSwText.setFocusable(false);
                    entSwText.setFocusableInTouchMode(false);
                    entSwText.setVisibility(View.GONE);
                    invoiceTitleText.setVisibility(View.GONE);
                }
            }
        });

        // Reflects the checkbox only at setup. The submit handler recomputes receiveType from the
        // checkbox on each click, so the value sent is the one at click time.
        if(paperCheckBox.isChecked()){
            receiveType = 1;
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flag turns false at the first failing check. Each check runs only if the ones
                // before it passed, so one toast appears and the map holds only the fields checked
                // up to that point.
                Boolean flag = true;
                HashMap<String,Object> param = new HashMap<String,Object>();
                param.put("invoiceType", invoiceType);
                receiveType = paperCheckBox.isChecked() ? 1 : 0;
                param.put("receiveType",receiveType);
                // Drops the trailing comma, so "12,15," becomes "12,15". At least one id is
                // required: with an empty buffer the end index is -1 and substring throws.
                String reportId = stringBuffer.substring(0,(stringBuffer.length()-1));
                param.put("reportIds",reportId);
                // The tax number is read for both invoice types but is added to the map only in
                // the enterprise branch.
                String entInvoiceNo = entSwText.getText().toString();
                String invoiceName = kpText.getText().toString();
                String receiveName = personNameText.getText().toString();
                String receiveTel = phoneText.getText().toString();
                String receiveAddress = addressText.getText().toString();

                // Enterprise checks run in this order: tax number present, tax number format,
                // invoice name, receiver name, phone present, phone is a mobile number, address.
                if (invoiceType ==0) //目前逻辑是发票类型为单位类型
                {
                    if (StringUtils.isEmpty(entInvoiceNo)) {
                        showToast("公司税号不能为空！");
                        flag = false;
                    }else{
                        // Accepts only uppercase letters and digits, 15, 17, 18 or 20 characters
                        // long. An 18-character code of capitals and digits passes; the same code
                        // in lowercase fails, and so does any 16-character code.
                        Pattern p = Pattern.compile("^[A-Z0-9]{15}$|^[A-Z0-9]{17}$|^[A-Z0-9]{18}$|^[A-Z0-9]{20}$");
                        if(p.matcher(entInvoiceNo).matches()) {
                            param.put("entInvoiceNo", entInvoiceNo);
                            if (StringUtils.isEmpty(invoiceName)) {
                                flag = false;
                                showToast( "开票名称不能为空！");
                            }else{
                                param.put("invoiceName", invoiceName);
                                if (StringUtils.isEmpty(receiveName)) {
                                    flag = false;
                                    showToast("姓名不能为空！");
                                }else{
                                    param.put("receiveName", receiveName);
                                    if (StringUtils.isEmpty(receiveTel)) {
                                        flag = false;
                                        showToast("电话号码不能为空！");
                                    }else if(StringUtils.isMobileNumber(receiveTel)){
                                        param.put("receiveTel", receiveTel);
                                        if (StringUtils.isEmpty(receiveAddress))
                                        {
                                            flag = false;
                                            showToast("联系地址不能为空！");
                                        }
                                        else
                                        {
                                            param.put("receiveAddress", receiveAddress);
                                        }
                                    }else{
                                        flag = false;
                                        showToast("请输入正确的手机号码！");
                                    }
                                }
                            }
                        } else {
                            showToast("请输入正确的税号格式！");
                            flag = false;
                        }
                    }


                }
                else if (invoiceType ==1)
                {
                    // The personal branch runs the same chain without any tax-number check.
                    if (StringUtils.isEmpty(invoiceName)) {
                        flag = false;
                        showToast("开票名称不能为空！");
                    }else{
                        param.put("invoiceName", invoiceName);

                        if (StringUtils.isEmpty(receiveName)) {
                            flag = false;
                            showToast("姓名不能为空！");
                        }else{
                            param.put("receiveName", receiveName);
                            if (StringUtils.isEmpty(receiveTel)) {
                                flag = false;
                                showToast("电话号码不能为空！");
                            }else if(StringUtils.isMobileNumber(receiveTel)){
                                param.put("receiveTel", receiveTel);
                                if (StringUtils.isEmpty(receiveAddress))
                                {
                                    flag = false;
                                    showToast("联系地址不能为空！");
                                }
                                else
                                {
                                    param.put("receiveAddress", receiveAddress);
                                }
                            }else{
                                flag = false;
                                showToast("请输入正确的手机号码！");
                            }
                        }
                    }
                }

                // Nothing is sent unless every check passed, in which case param holds all fields
                // for the chosen type.
                if(flag){
                    submitInvoice(param);
                }
            }
        });
    }

    public void bindViews(){
        this.toolbar = (Toolbar) this.findViewById(R.id.Bill2_toolBar);
        this.moneyText = (TextView) this.findViewById(R.id.bill_fp_money_text);
        this.submitButton = (Button)this.findViewById(R.id.bill_submit_btn);
        this.typeRadioGroup = (RadioGroup) this.findViewById(R.id.ent_or_person_radioGroup);
        this.entRadioButton = (RadioButton)this.findViewById(R.id.ent_radioButton);
        this.personRadioButton = (RadioButton)this.findViewById(R.id.person_radioButton);
        this.kpText = (TextView) this.findViewById(R.id.kp_text);//开票名称
        this.entSwText = (TextView) this.findViewById(R.id.ent_sw_text);//开票税号
        this.paperCheckBox = (CheckBox) this.findViewById(R.id.paper_checkBox);
        this.personNameText = (TextView) this.findViewById(R.id.bill_personName_text);//联系人姓名
        this.phoneText = (TextView) this.findViewById(R.id.bill_phone_text);//联系人电话
        this.addressText = (TextView) this.findViewById(R.id.bill_address_text);//联系人地址

        // Title label of the tax-number field; it is shown and hidden together with that field.
        this.invoiceTitleText =(TextView) this.findViewById(R.id.textView17);

        entSwText.setVisibility(View.VISIBLE);
        invoiceTitleText.setVisibility(View.VISIBLE);




        Intent intent = this.getIntent();
        String orderListStr = intent.getStringExtra("checkData");
        // Each array element must carry reportId and orderPrice. orderPrice is read as a string
        // and must parse as a double.
        JSONArray orderJsonArr= JSON.parseArray(orderListStr);

        for (int i =0 ;i<orderJsonArr.size();i++){
            JSONObject data =orderJsonArr.getJSONObject(i);
            String reportId =data.getString("reportId");
            stringBuffer.append(reportId).append(",");
            Double orderPrice = Double.valueOf(data.getString("orderPrice"));
            totalMoney += orderPrice;
            // Rounds half-up to two places after each addition, so binary drift does not build up.
            // For example, 0.1 + 0.2 gives 0.30000000000000004, which is stored as 0.3 and shown
            // as "￥0.3".
            totalMoney = new BigDecimal(totalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        }
        // Uses Double's string form, so a whole amount such as 30.0 shows as "￥30.0" rather than
        // with two decimals.
        moneyText.setText("￥" +totalMoney);
    }

    public void submitInvoice(HashMap<String,Object> param){
        System.out.println(param);

        ApiClient.initWithParams("/api/order/receiveController/inserReceive", param).postJsonWithToken(BillSubmitActivity.this, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {


                Gson gson = new Gson();
                InsertResult  result = gson.fromJson(content, InsertResult.class);
                // Only code "C00000" counts as success, and the dialog then moves on to
                // BillRecordActivity. A failure is logged and shown.
                if (result != null && result.getCode().equals("C00000")) {
                    // The dialog is posted to the UI thread, so it appears there whichever thread
                    // runs the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessageDialogThenJump("温馨提示","您已成功开具发票",BillRecordActivity.class);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.e("submitBillInfo", "请求接口异常");
                showToastInThread("开票失败");
            }
        });
    }
 }
