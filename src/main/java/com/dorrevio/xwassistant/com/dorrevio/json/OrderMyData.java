/*
 * Bean for the order history reply, holding an int status, a message and a nested data object
 * through getters and setters; Serializable, so it can be handed between components.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/order/my: status, message and the OrderMyInfoData data object.
 */
public class OrderMyData implements Serializable {
    private int status;
    private String message;
    private OrderMyInfoData data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public OrderMyInfoData getData() {
        return data;
    }

    public void setData(OrderMyInfoData data) {
        this.data = data;
    }
}
