/*
 * Pairs a String code with one OrderCodeInfo as data.
 */
package com.minerio.ring.model;

public class GetOrderCodeInfo {
    private String code;
    private OrderCodeInfo data;

    public String getCode() {
        return code;
    }

    public OrderCodeInfo getData() {
        return data;
    }
}
