package app.net.response;

/**
 * Answer of a bind request: code and message.
 */
public class BindResult extends ResultStatus {
}
