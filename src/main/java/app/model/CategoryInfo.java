/*
 * Holds one category as mutable data with public fields and plain getters and setters; no setter
 * validates or transforms its value.
 */
package app.model;

import java.io.Serializable;

public class CategoryInfo implements Serializable {
    public String content;
    /**
     * Declared as Integer rather than int, so it stays null when never set, and unboxing getHot()
     * into an int then throws NullPointerException.
     */
    public Integer hot;

    public String icon;
    public int id;

    /**
     * Kept as a String, not a boolean, so callers compare its text rather than test it directly.
     */
    public String isDelete;
    public String name;
    public int orderSort;

    public String getContent() {
        return content;
    }

    public Integer getHot() {
        return hot;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getName() {
        return name;
    }

    public int getOrderSort() {
        return orderSort;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHot(Integer hot) {
        this.hot = hot;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderSort(int orderSort) {
        this.orderSort = orderSort;
    }
}
