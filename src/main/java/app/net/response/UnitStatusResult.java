/*
 * Maps the signed-in-user answer: code is its status and data is one UnitItem.
 */
package app.net.response;

import app.model.UnitItem;

/**
 * Answer whose data is the signed-in user.
 */
public class UnitStatusResult {
    public String code;
    public UnitItem data;

    public String getCode() {
        return code;
    }

    public UnitItem getData() {
        return data;
    }
}
