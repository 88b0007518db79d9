/*
 * Lets the user turn SMS and email notifications on or off and bind a phone number or an email
 * address. loadMessageStatus fetches the current settings and posts them as a Message to handler,
 * which fills the two text fields and switches. Tapping a switch sends its new state through
 * setNotice, and the bind buttons go through onClick to bindContact. Both of those run their
 * request on a new thread and report back through toasts or the log. findViews must bind the view
 * fields before any listener or the handler touches them.
 */
package com.garnefen.psc.fragment.setting;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.fragment.NavHostFragment;

import com.google.gson.Gson;
import com.garnefen.psc.R;

import app.model.NoticeInfo;
import app.net.response.BindResult;
import app.net.response.ResultStatus;
import app.net.response.TypedListStatusResult;
import app.ui.base.BaseFragment;
import app.api.ApiClient;
import app.api.ResponseCallback;
import app.util.broadcast.StringUtils;
import app.widget.dialog.CustomDialog;

import java.util.HashMap;
import java.util.List;

public class NotificationSetFragment extends BaseFragment implements View.OnClickListener{
    /**
     * loadMessageStatus reads this from preferences only to decide whether to request the
     * settings; the requests themselves go through ApiClient's token methods and never pass this
     * field.
     */
    public String accessToken = null;
    public Switch smsSwitch,emailSwitch;
    public EditText phoneEditText,emailEditText;
    public Button bindSmsButton,bindEmailButton;
    /**
     * Only handler assigns this, from the last loaded list; the local list in loadMessageStatus is
     * a separate variable with the same name.
     */
    public List<NoticeInfo> messageList;
    public Toolbar toolbar;

    /**
     * Updates the views from loaded notice settings. Message what 1 carries a List<NoticeInfo> in
     * obj. Types other than sms and email are ignored. A status other than "on" or "off" leaves
     * that switch unchanged. The views must already be bound by findViews when a message arrives.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // obj is cast back to the NoticeInfo list that loadMessageStatus puts there
                    // under what 1.
                    messageList = (List<NoticeInfo>) msg.obj;
                    for(NoticeInfo messageInfo:messageList){
                        if(messageInfo.getType().equals("sms")){
                            // The field shows the stored number even when the status is off, so a
                            // later switch tap reuses it as noticeNum.
                            phoneEditText.setText(messageInfo.getNoticeNum());
                            //设置switch的初始状态
                            if(messageInfo.getStatus().equals("on")){
                                smsSwitch.setChecked(true);
                            }
                            else if(messageInfo.getStatus().equals("off")){
                                smsSwitch.setChecked(false);
                            }
                        }
                        else if(messageInfo.getType().equals("email")){
                            emailEditText.setText(messageInfo.getNoticeNum());
                            //设置switch的初始状态
                            if(messageInfo.getStatus().equals("on")){
                                emailSwitch.setChecked(true);
                            }
                            else if(messageInfo.getStatus().equals("off")){
                                emailSwitch.setChecked(false);
                            }
                        }
                        else if(messageInfo.getType().equals("wechat")){
                            //微信绑定待用
                        }


                    }
                    break; }
        };
    };
    @Override
    public int getLayoutId() {
        return R.layout.fragment_notification_set;
    }

    @Override
    public void initData() {
        loadMessageStatus();
    }

    @Override
    public void initViews() {
        // Must run first, because every listener below uses the fields that findViews assigns.
        findViews();
        //监听回退事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavHostFragment.findNavController(NotificationSetFragment.this).navigateUp();
            }
        });
        // A Switch has already flipped its checked state when its click listener runs, so
        // isChecked below is the state the user asked for.
        smsSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String noticeNum = phoneEditText.getText().toString();
                // With no phone number entered, only a prompt is shown, the switch is turned back and
                // no request is sent.
                if(noticeNum.isEmpty()){
                    // Example: the switch was off, the tap turned it on and the field is empty, so
                    // setChecked(false) puts it back to off.
                    smsSwitch.setChecked(!smsSwitch.isChecked());
                    CustomDialog dialog = new CustomDialog(getContext());
                    dialog.setDialogType(4);
                    dialog.setDismissible(true);
                    dialog.setTitleText("温馨提醒");
                    dialog.setMessageText("请先绑定手机号码，才能绑定消息推送！");
                    dialog.setConfirmButton("确定", new CustomDialog.DialogButtonListener() {
                        @Override
                        public void onClick(CustomDialog dialogs) {
                            dialogs.dismiss();
                        }
                    });
                    dialog.show();
                }
                else{
                    if (smsSwitch.isChecked()) {
                        setNotice(noticeNum,"sms","on");
                    } else {
                        //关闭操作
                        setNotice(noticeNum,"sms","off");
                    }
                }

            }
        });

        emailSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String noticeNum = emailEditText.getText().toString();
                // With no email address entered, only a prompt is shown, the switch is turned back
                // and no request is sent.
                if(noticeNum.isEmpty()){
                    emailSwitch.setChecked(!emailSwitch.isChecked());
                    CustomDialog dialog = new CustomDialog(getContext());
                    dialog.setDialogType(4);
                    dialog.setDismissible(true);
                    dialog.setTitleText("温馨提醒");
                    dialog.setMessageText("请先绑定邮箱地址，才能绑定消息推送！");
                    dialog.setConfirmButton("确定", new CustomDialog.DialogButtonListener() {
                        @Override
                        public void onClick(CustomDialog dialogs) {
                            dialogs.dismiss();
                        }
                    });
                    dialog.show();
                }
                else{
                    if (emailSwitch.isChecked()) {
                        //打开操作
                        setNotice(noticeNum,"email","on");
                        // This toast appears at once, before the request answers, so it reports
                        // the tap and not the server's result; setNotice shows its own toast
                        // later.
                        Toast.makeText(getContext(), "打开开关", Toast.LENGTH_SHORT).show();
                    } else {
                        //关闭操作
                        setNotice(noticeNum,"email","off");
                        Toast.makeText(getContext(), "关闭开关", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Both bind buttons share this fragment's onClick, which tells them apart by view id.
        bindSmsButton.setOnClickListener(this);
        bindEmailButton.setOnClickListener(this);
    }

    // 设置消息通知
    public void setNotice(String noticeNum,String type,String status){
        // Sends noticeNum, status and type to ControllerOnOff on a new thread. An empty noticeNum
        // sends nothing. Only code "C00000" counts as success; any other code is only logged, and a
        // failure turns the switch back and is shown.
        HashMap params = new HashMap();
        if(!noticeNum.isEmpty()){
            params.put("noticeNum",noticeNum);
            params.put("status",status);
            params.put("type",type);
            // The request runs off the UI thread, so the failure path posts its switch change back
            // with runOnUiThread.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // This endpoint goes through postFormWithToken, while bindContact uses
                    // postJsonWithToken with its own keys "number" and "types".
                    ApiClient apiClient = ApiClient.initWithParams("/api/collection/message/ControllerOnOff",params);
                    apiClient.postFormWithToken(getContext(), new ResponseCallback() {
                        @Override
                        public void onSuccess(String responseStr) {
                            Gson gson = new Gson();
                            ResultStatus result = gson.fromJson(responseStr,ResultStatus.class);
                            if(result.getCode().equals("C00000")){
                                showToastInLooper("绑定成功");
                            }else {
                                Log.e("SetSwitch",result.getMsg());
                            }
                        }
                        @Override
                        public void onFailure(Exception error) {
                            Log.e("SetSwitch",String.valueOf(error.getMessage()));
                            // Turns the tapped switch back. Example: for type sms and status on,
                            // smsSwitch becomes unchecked. Any type other than sms targets
                            // emailSwitch.
                            getActivity().runOnUiThread(() -> (type.equals("sms") ? smsSwitch : emailSwitch).setChecked(!status.equals("on")));
                            showToastInLooper("设置失败");
                        }
                    });
                }
            });
            t.start();
        }
    }

    //绑定联系方式
    public void bindContact (String number,String types){
        // Unlike setNotice, this method does not check for an empty number; onClick does that
        // before calling it.
        HashMap params = new HashMap();
        params.put("number", number);
        params.put("types", types);

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient apiClient = ApiClient.initWithParams("/api/collection/message/bindPhone", params);
                apiClient.postJsonWithToken(getContext(), new ResponseCallback() {
                    @Override
                    public void onSuccess(String responseStr) {
                        Gson gson = new Gson();
                        BindResult result = gson.fromJson(responseStr, BindResult.class);
                        if (result.getCode().equals("C00000")) {
                            // On success the toast shows the server's own message text rather than
                            // a fixed string.
                            showToastInLooper(result.getMsg());
                        } else {
                            Log.e("bindNumbers", result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // A failed bind request is only logged; no toast or view change tells the
                        // user.
                        Log.e("bindNumbers", String.valueOf(error.getMessage()));

                    }
                });
            }
        });

        t.start();
    }

    /**
     * Assigns every view field from rootView, which must already be inflated; initViews calls this
     * before it registers any listener.
     */
    public void findViews() {
        toolbar = rootView.findViewById(R.id.notification_set_Bar);
        smsSwitch = rootView.findViewById(R.id.sms_switch);
        emailSwitch = rootView.findViewById(R.id.email_switch);
        phoneEditText = rootView.findViewById(R.id.editTextPhone3);
        emailEditText = rootView.findViewById(R.id.editTextTextEmailAddress);
        bindSmsButton = rootView.findViewById(R.id.bind_sms);
        bindEmailButton = rootView.findViewById(R.id.bind_email);
    }

    //加载消息推送状态
    public void loadMessageStatus(){
        // Reads the "accessToken" key. The settings home screen checks the "token" key instead.
        accessToken = getPreferenceString("accessToken");
        // With no stored token nothing is requested, and the fields and switches keep their layout
        // defaults.
        boolean result = StringUtils.isNotEmpty(accessToken);
        if(result){
            // The request starts from a task posted to the UI thread, and its result reaches the
            // views only through handler.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ApiClient apiClient = ApiClient.initWithBase("/api/collection/message/MessageStatus");
                    apiClient.getWithToken(getContext(), new ResponseCallback() {
                        @Override
                        public void onSuccess(String responseStr) {
                            Gson gson = new Gson();
                            TypedListStatusResult setResult = gson.fromJson(responseStr,TypedListStatusResult.class);
                            // The list is applied only for code C00000; any other code is logged
                            // and the screen stays as it is.
                            if(setResult.getCode().equals("C00000")){
                                System.out.println(responseStr);
                                List<NoticeInfo> messageList = setResult.getData();
                                // handler acts only on what 1, and it expects obj to be the
                                // NoticeInfo list.
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = messageList;
                                handler.sendMessage(msg);
                            }else {
                                Log.e("setInfo",setResult.getMsg());
                            }
                        }
                        @Override
                        public void onFailure(Exception error) {
                            Log.e("setInfo",String.valueOf(error.getMessage()));
                        }
                    });
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        // Only the two bind buttons are registered with this listener, so any other id falls
        // through without action.
        switch (view.getId()){
            case R.id.bind_sms:
                String phoneNum = phoneEditText.getText().toString();
                // An empty field shows a prompt dialog instead of sending a request. Input is not
                // trimmed, so a field holding only spaces still counts as a number.
                if(!phoneNum.isEmpty()){
                    bindContact(phoneNum,"sms");
                }
                else {
                    CustomDialog dialog = new CustomDialog(getContext());
                    dialog.setDialogType(4);
                    dialog.setDismissible(true);
                    dialog.setTitleText("温馨提醒");
                    dialog.setMessageText("请输入你的手机号码！");
                    dialog.setConfirmButton("确定", new CustomDialog.DialogButtonListener() {
                        @Override
                        public void onClick(CustomDialog dialogs) {
                            dialogs.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.bind_email:
                String emailANum = emailEditText.getText().toString();
                // Same rule as the phone case, applied to the email field with type email.
                if(!emailANum.isEmpty()){
                    bindContact(emailANum,"email");
                }
                else {
                    CustomDialog dialog = new CustomDialog(getContext());
                    dialog.setDialogType(4);
                    dialog.setDismissible(true);
                    dialog.setTitleText("温馨提醒");
                    dialog.setMessageText("请输入你的邮箱地址！");
                    dialog.setConfirmButton("确定", new CustomDialog.DialogButtonListener() {
                        @Override
                        public void onClick(CustomDialog dialogs) {
                            dialogs.dismiss();
                        }
                    });
                    dialog.show();
                }

                break;
        }
    }
}
