/*
 * Pairs one InvoiceRecord, receive, with a list of ReportItem entries, recevieDetail.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class InvoiceApply implements Serializable {
    public InvoiceRecord receive;
    public List<ReportItem> recevieDetail;

    public InvoiceRecord getReceive() {
        return receive;
    }

    public List<ReportItem> getRecevieDetail() {
        return recevieDetail;
    }

    public void setReceive(InvoiceRecord receive) {
        this.receive = receive;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through
     * getRecevieDetail().
     */
    public void setRecevieDetail(List<ReportItem> recevieDetail) {
        this.recevieDetail = recevieDetail;
    }
}
