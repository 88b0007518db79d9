/*
 * Holds a code and a message as public fields with getters. Subclasses such as BindResult add
 * nothing to them.
 */
package app.net.response;

/**
 * Answer with a code and a message.
 */
public class ResultStatus {
    public String code;
    public String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
