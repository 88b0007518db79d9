/*
 * Holds one popular-query row as public fields with getters. It is Serializable, so it can be put
 * in an Intent or Bundle extra.
 */
package app.model;

import java.io.Serializable;

/**
 * One popular query: name is shown, url opened; type "0" is a company page (entName may be null),
 * "1" a person page.
 */
public class MsgEntry implements Serializable {
    public String name;
    public String url;
    public String type;
    public String entName;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getEntName() {
        return entName;
    }
}
