/*
 * Maps an order-page answer: code is its status and data is one OrderPage.
 */
package app.net.response;

import app.model.OrderPage;

/**
 * Answer whose data is one page of orders.
 */
public class InfoStatusResult {
    public String code;
    public OrderPage data;

    public String getCode() {
        return code;
    }

    public OrderPage getData() {
        return data;
    }
}
