/*
 * Holds a list of ParkInfo results with an int counts.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class ParkPage implements Serializable {
    /**
     * counts is independent of result.size() and stays 0 until set.
     */
    public int counts;
    public List<ParkInfo> result;

    public int getCounts() {
        return counts;
    }

    public List<ParkInfo> getResult() {
        return result;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public void setResult(List<ParkInfo> result) {
        this.result = result;
    }
}
