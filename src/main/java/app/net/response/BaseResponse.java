/*
 * Maps an answer whose only field is its status code.
 */
package app.net.response;

/**
 * Answer that carries only its code ("C00000" = done).
 */
public class BaseResponse {
    public String code;

    public String getCode() {
        return code;
    }
}
