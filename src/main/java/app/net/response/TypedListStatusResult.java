/*
 * Maps the notice-channel answer: code is its status, msg is the server's message and data is a
 * list of NoticeInfo.
 */
package app.net.response;

import java.util.List;

import app.model.NoticeInfo;

/**
 * Answer whose data is the list of notice channels.
 */
public class TypedListStatusResult {
    public String code;
    public String msg;
    public List<NoticeInfo> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<NoticeInfo> getData() {
        return data;
    }
}
