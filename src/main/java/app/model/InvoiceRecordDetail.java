/*
 * Holds one invoice entry as listed in InvoicePage: the same fields as InvoiceRecord plus
 * receiveEmail, each with a plain getter and setter. The two classes share no supertype, so
 * neither can be cast to the other.
 */
package app.model;

import java.io.Serializable;

public class InvoiceRecordDetail implements Serializable {
    /**
     * Kept as a String; no date parsing or format check happens in this class.
     */
    public String createDate;
    public String entInvoiceNo;
    /**
     * id and userId are primitive ints, so an unset value reads as 0 rather than null and cannot
     * be told apart from a real 0.
     */
    public int id;
    public String invoiceName;
    /**
     * Stored as text as in InvoiceRecord, unlike the double reportPrice in ReportItem, so mixing
     * the two needs parsing.
     */
    public String invoicePrice;
    public int invoiceType;
    public String receiveAddress;
    /**
     * The only field absent from InvoiceRecord; it stays null unless set, so code that reads it
     * has to handle that case.
     */
    public String receiveEmail;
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

    public String getReceiveEmail() {
        return receiveEmail;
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

    public void setReceiveEmail(String receiveEmail) {
        this.receiveEmail = receiveEmail;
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
