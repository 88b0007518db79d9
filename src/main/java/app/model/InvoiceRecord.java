/*
 * Holds one invoice's details as mutable data: identifiers, name, price, type codes, recipient
 * contact fields and a user id, each behind a plain getter and setter with no validation.
 * InvoiceApply embeds one of these; InvoiceRecordDetail carries the same fields plus an email but
 * is a separate type, so converting between them means copying field by field.
 */
package app.model;

import java.io.Serializable;

public class InvoiceRecord implements Serializable {
    public String createDate;
    public String entInvoiceNo;
    public int id;
    public String invoiceName;
    /**
     * The price is text, so summing or comparing amounts requires parsing it first; a null or
     * non-numeric value is stored as given.
     */
    public String invoicePrice;
    /**
     * invoiceType and receiveType are raw int codes that default to 0; no meaning is attached to
     * them here.
     */
    public int invoiceType;
    public String receiveAddress;
    public String receiveName;
    public String receiveTel;
    public int receiveType;
    public int userId;

    public String getCreateDate() {
        return createDate;
    }

    public String getEntInvoiceNo() {
        return entInvoiceNo;
    }

    public int getId() {
        return id;
    }

    public String getInvoiceName() {
        return invoiceName;
    }

    public String getInvoicePrice() {
        return invoicePrice;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceiveTel() {
        return receiveTel;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public int getUserId() {
        return userId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEntInvoiceNo(String entInvoiceNo) {
        this.entInvoiceNo = entInvoiceNo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
    }

    public void setInvoicePrice(String invoicePrice) {
        this.invoicePrice = invoicePrice;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public void setReceiveTel(String receiveTel) {
        this.receiveTel = receiveTel;
    }

    public void setReceiveType(int receiveType) {
        this.receiveType = receiveType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
