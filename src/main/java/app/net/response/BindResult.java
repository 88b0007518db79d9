package app.net.response;

/**
 * Answer of a bind request: code and message.
 */
public class BindResult {
    public String code;
    public String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
