/*
 * Holds a list of InvoiceRecordDetail entries with a separate int total.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class InvoicePage implements Serializable {
    public List<InvoiceRecordDetail> list;
    /**
     * Set independently of list, so it need not equal list.size(); it stays 0 until set.
     */
    public int total;

    public List<InvoiceRecordDetail> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<InvoiceRecordDetail> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
