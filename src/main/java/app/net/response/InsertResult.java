/*
 * Maps the answer of an insert, which carries only its status code.
 */
package app.net.response;

/**
 * Answer of an insert: its code ("C00000" = stored).
 */
public class InsertResult {
    public String code;

    public String getCode() {
        return code;
    }
}
