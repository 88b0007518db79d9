/*
 * Groups four independent counters, for collections, messages, monitors and orders, each an int
 * that starts at 0 and is read or replaced through its getter and setter.
 */
package app.model;

import java.io.Serializable;

public class CountStatistics implements Serializable {
    public int collectionCount;
    public int messageCount;
    public int monitorCount;
    public int orderCount;

    public int getCollectionCount() {
        return collectionCount;
    }
    public int getMessageCount() {
        return messageCount;
    }
    public int getMonitorCount() {
        return monitorCount;
    }
    public int getOrderCount() {
        return orderCount;
    }

    /**
     * Setters overwrite rather than add, so raising a count means reading it, adding, and setting
     * the sum back.
     */
    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }
    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
    public void setMonitorCount(int monitorCount) {
        this.monitorCount = monitorCount;
    }
    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }
}
