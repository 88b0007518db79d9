/*
 * Maps the searchParkInfo answer: code is its status and data is one ParkPage from the app.model
 * package.
 */
package com.garnefen.psc.model.response;

import app.model.ParkPage;

/**
 * Answer of searchParkInfo: one page of parks.
 */
public class ParkPageResponse {
    public String code;
    public ParkPage data;

    public String getCode() {
        return code;
    }

    public ParkPage getData() {
        return data;
    }
}
