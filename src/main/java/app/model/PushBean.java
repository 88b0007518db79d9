/*
 * Holds the extras of a tapped push as public fields with getters; type decides which of entUid,
 * entName and url apply.
 */
package app.model;

/**
 * Extras of a tapped push notification: type "0" is a company (entUid, entName), "1" a news page (url).
 */
public class PushBean {
    public String type;
    public String entUid;
    public String entName;
    public String url;

    public String getType() {
        return type;
    }

    public String getEntUid() {
        return entUid;
    }

    public String getEntName() {
        return entName;
    }

    public String getUrl() {
        return url;
    }
}
