/*
 * Maps the counters answer: code is its status and data is one CountStatistics.
 */
package app.net.response;

import app.model.CountStatistics;

/**
 * Answer whose data is the user's counters.
 */
public class StatusResult {
    public String code;
    public CountStatistics data;

    public String getCode() {
        return code;
    }

    public CountStatistics getData() {
        return data;
    }
}
