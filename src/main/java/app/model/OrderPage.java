/*
 * Holds a list of OrderItem entries with a separate int total.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class OrderPage implements Serializable {
    public List<OrderItem> list;
    /**
     * total is set on its own and is not derived from list.size().
     */
    public int total;

    public List<OrderItem> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<OrderItem> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
