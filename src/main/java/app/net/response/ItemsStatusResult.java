/*
 * Maps the packages-on-sale answer: code is its status, msg is the server's message and data is a
 * list of ReportProduct.
 */
package app.net.response;

import java.util.List;

import app.model.ReportProduct;

/**
 * Answer whose data is the list of packages on sale.
 */
public class ItemsStatusResult {
    public String code;
    public String msg;
    public List<ReportProduct> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ReportProduct> getData() {
        return data;
    }
}
