package com.minerio.ring.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Object reply of the old server {code, data: T}: fromJson fills this instance.
 */
public class BasicObject<T> {
    private String code;
    private T data;

    public void fromJson(String json, Class<T> clazz) {
        BasicObject<T> result = new Gson().fromJson(json, TypeToken.getParameterized(BasicObject.class, clazz).getType());
        code = result.code;
        data = result.data;
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
