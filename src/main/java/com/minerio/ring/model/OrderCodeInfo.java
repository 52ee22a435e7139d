/*
 * Holds order result fields as Strings: status, message, order id and aid, all read-only and null
 * until filled.
 */
package com.minerio.ring.model;

public class OrderCodeInfo {
    private String status;
    private String message;
    private String orderId;
    private String aid;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAid() {
        return aid;
    }
}
