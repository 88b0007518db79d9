/*
 * Holds one park's location, size, description and detail link as mutable data with plain getters
 * and setters; only id is numeric, and every other field is a String that reads null until set.
 */
package app.model;

import java.io.Serializable;

public class ParkInfo implements Serializable {
    public String address;
    /**
     * area and measure_area are separate fields; nothing here relates one to the other.
     */
    public String area;
    public String city;
    public String describe;
    /**
     * Snake_case names such as detail_url and park_name are kept as they stand, and the getters
     * follow them, e.g. getDetail_url(); renaming a field changes its name for Java serialization.
     */
    public String detail_url;
    /**
     * ent_numb and measure_area are text, so counting or comparing sizes requires parsing them
     * first.
     */
    public String ent_numb;
    public int id;
    public String measure_area;
    public String park_name;
    public String province;

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public String getEnt_numb() {
        return ent_numb;
    }

    public int getId() {
        return id;
    }

    public String getMeasure_area() {
        return measure_area;
    }

    public String getPark_name() {
        return park_name;
    }

    public String getProvince() {
        return province;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public void setEnt_numb(String ent_numb) {
        this.ent_numb = ent_numb;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMeasure_area(String measure_area) {
        this.measure_area = measure_area;
    }

    public void setPark_name(String park_name) {
        this.park_name = park_name;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
