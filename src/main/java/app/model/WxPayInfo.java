/*
 * Holds the WeChat pay parameters as public string fields with getters. It is Serializable, so it
 * can go in an Intent or Bundle.
 */
package app.model;

import java.io.Serializable;

/**
 * WeChat pay parameters from appPayOrder (code "2000"); they fill a PayReq, signAgain being its
 * sign.
 */
public class WxPayInfo implements Serializable {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    /**
     * Named packageValue because package is a Java keyword and cannot be a field name.
     */
    public String packageValue;
    public String signAgain;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSignAgain() {
        return signAgain;
    }

    @Override
    public String toString() {
        return "WxPayInfo{appId=" + appId + ", partnerId=" + partnerId + ", prepayId=" + prepayId
                + ", nonceStr=" + nonceStr + ", timeStamp=" + timeStamp
                + ", packageValue=" + packageValue + "}";
    }
}
