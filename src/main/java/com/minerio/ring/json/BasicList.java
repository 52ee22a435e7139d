package com.minerio.ring.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * List reply of the old server {code, data: [T]}: fromJson fills this instance.
 */
public class BasicList<T> {
    private String code;
    private List<T> data;

    public void fromJson(String json, Class<T> clazz) {
        BasicList<T> result = new Gson().fromJson(json, TypeToken.getParameterized(BasicList.class, clazz).getType());
        code = result.code;
        data = result.data;
    }

    public String getCode() {
        return code;
    }

    public List<T> getData() {
        return data;
    }
}
