/*
 * Maps an invoice-page answer: code is its status and data is one InvoicePage.
 */
package app.net.response;

import app.model.InvoicePage;

/**
 * Answer whose data is one page of invoices.
 */
public class DetailStatusResult {
    public String code;
    public InvoicePage data;

    public String getCode() {
        return code;
    }

    public InvoicePage getData() {
        return data;
    }
}
