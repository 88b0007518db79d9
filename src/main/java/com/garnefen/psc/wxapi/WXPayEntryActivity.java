/*
 * Turns JSON pay parameters into a WeChat PayReq and hands it to the SDK. Both the launching
 * intent and any later one go through handleIntent, which is how the SDK reaches onReq and onResp.
 * The api field is created in onCreate and reused by onNewIntent, so onNewIntent depends on
 * onCreate having run first. onResp closes the screen for every response type, not only pay
 * results.
 */
package com.garnefen.psc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.model.WxPayInfo;

/**
 * WeChat pay screen. Started with the String extra "WxInfo" (pay parameters as JSON), it sends the
 * pay request to WeChat; WeChat later calls back into this class (the SDK requires this exact name)
 * with the result, which is shown and closes the screen.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String info = getIntent().getStringExtra("WxInfo");
        // A missing extra leaves payInfo null. No request is sent and the api is created with a
        // null app id, but the intent still reaches handleIntent, so a launch that carries only a
        // result is still handled.
        WxPayInfo payInfo = info != null ? new Gson().fromJson(info, WxPayInfo.class) : null;
        api = WXAPIFactory.createWXAPI(this, payInfo != null ? payInfo.getAppId() : null);
        if (payInfo != null) {
            PayReq request = new PayReq();
            request.appId = payInfo.getAppId();
            request.partnerId = payInfo.getPartnerId();
            request.prepayId = payInfo.getPrepayId();
            request.nonceStr = payInfo.getNonceStr();
            request.timeStamp = payInfo.getTimeStamp();
            request.packageValue = payInfo.getPackageValue();
            request.sign = payInfo.getSignAgain();
            // When sendReq refuses, the toast shows and the screen closes before handleIntent, so
            // no result is waited for.
            if (!api.sendReq(request)) {
                Toast.makeText(this, "无法调起微信支付", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent, the one the result arrives in.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i(TAG, "微信请求, 类型 " + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses produce a toast: ERR_OK maps to the success text, ERR_USER_CANCEL to
        // the cancelled text, and every other code to the failure text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String text;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                text = "支付成功";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                text = "支付已取消";
            } else {
                text = "支付失败";
            }
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
