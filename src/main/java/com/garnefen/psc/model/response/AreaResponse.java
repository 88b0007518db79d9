/*
 * Maps the getArea answer: code is its status, msg is the server's message and data is a list of
 * AreaInfo.
 */
package com.garnefen.psc.model.response;

import com.garnefen.psc.entity.AreaInfo;

import java.util.List;

/**
 * Answer of getArea: the areas under one area code.
 */
public class AreaResponse {
    public String code;
    public String msg;
    public List<AreaInfo> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<AreaInfo> getData() {
        return data;
    }
}
