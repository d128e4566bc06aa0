/*
 * Bean for the order list reply: an int status, a message string and a nested data object, reached
 * only through getters and setters and Serializable for passing in an Intent or Bundle.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/order/list: status, message and the OrderListInfoData data object.
 */
public class OrderListData implements Serializable {
    private int status;
    private String message;
    private OrderListInfoData data;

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

    public OrderListInfoData getData() {
        return data;
    }

    public void setData(OrderListInfoData data) {
        this.data = data;
    }
}
