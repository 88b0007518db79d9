/*
 * Carries one activity entry as mutable data: its text, an integer status and an id, reachable
 * through public fields or plain getters and setters that add no checks.
 */
package app.model;

import java.io.Serializable;

public class ActivityInfo implements Serializable {
    public String activityContent;
    /**
     * Reads 0 until a setter assigns it.
     */
    public int activityStatus;
    public int id;

    public String getActivityContent() {
        return activityContent;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public int getId() {
        return id;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public void setId(int id) {
        this.id = id;
    }
}
