/*
 * Maps the appPayOrder answer: code is its status and data is one WxPayInfo.
 */
package app.net.response;

import app.model.WxPayInfo;

/**
 * Answer of appPayOrder: with code "2000" data holds the WeChat pay parameters.
 */
public class WrapperStatusResult {
    public String code;
    public WxPayInfo data;

    public String getCode() {
        return code;
    }

    public WxPayInfo getData() {
        return data;
    }
}
