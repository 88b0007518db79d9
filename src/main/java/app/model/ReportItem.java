/*
 * Holds one report entry as mutable data: identifiers, the object it refers to, date, quantity,
 * price and status codes, with plain getters and setters. InvoiceApply carries a list of these.
 */
package app.model;

import java.io.Serializable;

public class ReportItem implements Serializable {
    /**
     * checkStatus is a String while reportStatus and reportType are int codes defaulting to 0;
     * nothing here keeps them consistent.
     */
    public String checkStatus;
    public int id;
    public String objectId;
    public String objectName;
    /**
     * orderId is a String like OrderItem's orderId, so the two can be compared with equals without
     * conversion.
     */
    public String orderId;
    public String reportDate;
    public String reportId;
    /**
     * reportNum is an int that defaults to 0; nothing multiplies it by reportPrice here.
     */
    public int reportNum;
    /**
     * A double, so amounts are binary floating point: adding 0.1 and 0.2 gives
     * 0.30000000000000004, and totals may need rounding before display.
     */
    public double reportPrice;
    public int reportStatus;
    public int reportType;

    public String getCheckStatus() {
        return checkStatus;
    }

    public int getId() {
        return id;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReportDate() {
        return reportDate;
    }

    public String getReportId() {
        return reportId;
    }

    public int getReportNum() {
        return reportNum;
    }

    public double getReportPrice() {
        return reportPrice;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public int getReportType() {
        return reportType;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setReportNum(int reportNum) {
        this.reportNum = reportNum;
    }

    public void setReportPrice(double reportPrice) {
        this.reportPrice = reportPrice;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }
}
