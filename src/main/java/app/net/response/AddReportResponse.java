/*
 * Maps the addReport answer: code is its status, and data is the order id as a plain string.
 */
package app.net.response;

/**
 * Answer of addReport: data is the new order's id.
 */
public class AddReportResponse {
    public String code;
    public String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
