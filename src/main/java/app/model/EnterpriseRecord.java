/*
 * Holds an enterprise's name, uid and date as plain Strings.
 */
package app.model;

import java.io.Serializable;

public class EnterpriseRecord implements Serializable {
    /**
     * The date is stored as text and never parsed here, so its format is whatever the setter
     * received.
     */
    public String date;
    public String entUid;
    public String name;

    public String getDate() {
        return date;
    }

    public String getEntUid() {
        return entUid;
    }

    public String getName() {
        return name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEntUid(String entUid) {
        this.entUid = entUid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
