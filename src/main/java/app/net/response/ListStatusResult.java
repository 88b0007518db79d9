/*
 * Maps a product answer: code is its status and data is a list of CategoryInfo.
 */
package app.net.response;

import java.util.List;

import app.model.CategoryInfo;

/**
 * Answer whose data is a list of products.
 */
public class ListStatusResult {
    public String code;
    public List<CategoryInfo> data;

    public String getCode() {
        return code;
    }

    public List<CategoryInfo> getData() {
        return data;
    }
}
