/*
 * Holds one search-record row as public fields read through getters. It is Serializable, so it can
 * be put in an Intent or Bundle extra.
 */
package app.model;

import java.io.Serializable;

/**
 * One search-record row: type "0" is a company (entUid), any other a person (personId).
 */
public class EntRecord implements Serializable {
    public String entUid;
    public String name;
    public String date;
    public String type;
    public String personId;

    public String getEntUid() {
        return entUid;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getPersonId() {
        return personId;
    }
}
