/*
 * Holds the signed-in user's role, expiry and name as public fields with getters. It is
 * Serializable, so it can go in an Intent or Bundle.
 */
package app.model;

import java.io.Serializable;

/**
 * The signed-in user: userRole "vipRole" marks a member, whose expireDate starts with yyyy-MM-dd.
 */
public class UnitItem implements Serializable {
    public String userRole;
    public String expireDate;
    public String userName;

    public String getUserRole() {
        return userRole;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getUserName() {
        return userName;
    }
}
