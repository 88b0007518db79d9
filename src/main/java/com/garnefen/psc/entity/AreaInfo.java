/*
 * Holds one area as a public code field and a public name field, each with a getter.
 */
package com.garnefen.psc.entity;

/**
 * One city or county: its area code and name.
 */
public class AreaInfo {
    public String areaCode;
    public String areaName;

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }
}
