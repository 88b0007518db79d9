/*
 * Holds a notice's number, status and type, all as Strings.
 */
package app.model;

import java.io.Serializable;

public class NoticeInfo implements Serializable {
    /**
     * noticeNum is text, so numeric comparisons or arithmetic require parsing, and it stays null
     * until set.
     */
    public String noticeNum;
    public String status;
    public String type;

    public String getNoticeNum() {
        return noticeNum;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setNoticeNum(String noticeNum) {
        this.noticeNum = noticeNum;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }
}
