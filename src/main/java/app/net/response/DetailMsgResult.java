/*
 * Maps a paged search-record answer. The outer object carries the status code, and the nested Page
 * carries the rows and the page count.
 */
package app.net.response;

import java.util.List;

import app.model.EntRecord;

/**
 * Answer whose data is one page of search records.
 */
public class DetailMsgResult {
    public String code;
    public Page data;

    public String getCode() {
        return code;
    }

    public Page getData() {
        return data;
    }

    /** One page of records and the number of pages. */
    public static class Page {
        public List<EntRecord> list;
        /**
         * A primitive int, so it stays 0 if the answer never sets it.
         */
        public int pages;

        public List<EntRecord> getList() {
            return list;
        }

        public int getPages() {
            return pages;
        }
    }
}
