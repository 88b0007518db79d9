/*
 * Holds one order line as mutable data: prices, timestamps, pay and status values, contact details
 * and report-related fields. Every one of its nineteen fields is a String with a plain getter and
 * setter, so no parsing, defaulting or validation happens here and any unset field reads as null.
 */
package app.model;

import java.io.Serializable;

public class OrderItem implements Serializable {
    /**
     * actualPrice, orderPrice and reportPrice are separate texts; nothing here derives one from
     * another, so a difference must be computed by parsing them, for example orderPrice "100.00"
     * and actualPrice "80.00" differ by 20 only after conversion to numbers.
     */
    public String actualPrice;
    public String addTime;
    public String emailAddress;
    /**
     * isReceive is text rather than a boolean, so checks compare its string value, and a null
     * matches no flag value.
     */
    public String isReceive;
    public String objectName;
    public String orderId;
    public String orderPrice;
    /**
     * orderStatus, payStatus and reportStatus are independent strings; setting one never changes
     * the others, so keeping them consistent is up to the caller.
     */
    public String orderStatus;
    public String orderType;
    public String payStatus;
    public String payTime;
    public String payWay;
    public String phoneNumber;
    /**
     * reportChannel and reportType are Strings here but ints in ReportProduct, so comparing the
     * two types needs Integer.parseInt or String.valueOf.
     */
    public String reportChannel;
    public String reportId;
    public String reportName;
    public String reportPrice;
    public String reportStatus;
    public String reportType;

    public String getActualPrice() {
        return actualPrice;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getIsReceive() {
        return isReceive;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getReportChannel() {
        return reportChannel;
    }

    public String getReportId() {
        return reportId;
    }

    public String getReportName() {
        return reportName;
    }

    public String getReportPrice() {
        return reportPrice;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    public String getReportType() {
        return reportType;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    /**
     * Timestamps such as addTime and payTime are stored as received, with no format check.
     */
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setIsReceive(String isReceive) {
        this.isReceive = isReceive;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setReportChannel(String reportChannel) {
        this.reportChannel = reportChannel;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setReportPrice(String reportPrice) {
        this.reportPrice = reportPrice;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
}
