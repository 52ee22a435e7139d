/*
 * Keeps an int code and a list whose element class is passed to fromJson, because T is erased at
 * runtime.
 */
package com.minerio.ring.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * List reply {code, data: [T]}: fromJson fills this instance.
 */
public class BaseList<T> {
    private int code;
    private List<T> data;

    public void fromJson(String json, Class<T> clazz) {
        // Parsing into a fresh object means a thrown parse error leaves code and data unchanged.
        BaseList<T> result = new Gson().fromJson(json, TypeToken.getParameterized(BaseList.class, clazz).getType());
        code = result.code;
        data = result.data;
    }

    public int getCode() {
        return code;
    }

    public List<T> getData() {
        return data;
    }
}
