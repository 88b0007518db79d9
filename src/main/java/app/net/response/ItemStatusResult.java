/*
 * Maps a single-invoice answer: code is its status and data is one InvoiceApply.
 */
package app.net.response;

import app.model.InvoiceApply;

/**
 * Answer whose data is one invoice with its report lines.
 */
public class ItemStatusResult {
    public String code;
    public InvoiceApply data;

    public String getCode() {
        return code;
    }

    public InvoiceApply getData() {
        return data;
    }
}
