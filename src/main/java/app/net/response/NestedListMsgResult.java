/*
 * Maps the popular-query answer: code is its status and data is a list of MsgEntry.
 */
package app.net.response;

import java.util.List;

import app.model.MsgEntry;

/**
 * Answer whose data is the list of popular queries.
 */
public class NestedListMsgResult {
    public String code;
    public List<MsgEntry> data;

    public String getCode() {
        return code;
    }

    public List<MsgEntry> getData() {
        return data;
    }
}
