/*
 * Maps the recent-search answer: code is its status and data is a Page whose list holds
 * EnterpriseRecord rows. Unlike the Page in DetailMsgResult, this one has no page count.
 */
package app.net.response;

import java.util.List;

import app.model.EnterpriseRecord;

/**
 * Answer whose data holds the latest searched companies.
 */
public class SearchLogResponse {
    public String code;
    public Page data;

    public String getCode() {
        return code;
    }

    public Page getData() {
        return data;
    }

    /** The searched companies. */
    public static class Page {
        public List<EnterpriseRecord> list;

        public List<EnterpriseRecord> getList() {
            return list;
        }
    }
}
