/*
 * Describes one report product: id, name, summary, price, channel, type, status and a day count,
 * with plain getters and setters and no validation.
 */
package app.model;

import java.io.Serializable;

public class ReportProduct implements Serializable {
    public int id;
    /**
     * reportChannel, reportStatus and reportType are int codes that read 0 until set; OrderItem
     * holds its channel and type as Strings.
     */
    public int reportChannel;
    public String reportName;
    /**
     * A double like ReportItem's reportPrice, unlike the String prices in OrderItem and
     * InvoiceRecord.
     */
    public double reportPrice;
    public int reportStatus;
    public String reportSummary;
    public int reportType;
    /**
     * sendDay is a plain int with no range check, so negative values are accepted.
     */
    public int sendDay;

    public int getId() {
        return id;
    }

    public int getReportChannel() {
        return reportChannel;
    }

    public String getReportName() {
        return reportName;
    }

    public double getReportPrice() {
        return reportPrice;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public String getReportSummary() {
        return reportSummary;
    }

    public int getReportType() {
        return reportType;
    }

    public int getSendDay() {
        return sendDay;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReportChannel(int reportChannel) {
        this.reportChannel = reportChannel;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setReportPrice(double reportPrice) {
        this.reportPrice = reportPrice;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public void setReportSummary(String reportSummary) {
        this.reportSummary = reportSummary;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setSendDay(int sendDay) {
        this.sendDay = sendDay;
    }
}
