/*
 * Maps a promotion answer: code is its status and data is a list of app.model.ActivityInfo, not
 * the Android class of that name.
 */
package app.net.response;

import java.util.List;

import app.model.ActivityInfo;

/**
 * Answer whose data is a list of promotions.
 */
public class ItemListStatusResult {
    public String code;
    public List<ActivityInfo> data;

    public String getCode() {
        return code;
    }

    public List<ActivityInfo> getData() {
        return data;
    }
}
