/*
 * Serializable bean for one order within a day of history, keeping type, name, time and state as
 * strings behind plain accessors.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * One order of the history day. type is "1" appointment, "2" consultation.
 */
public class OrderMyResultData implements Serializable {
    /**
     * Stored as text rather than an int, so comparisons must use string values such as "1"; other
     * values are kept unchanged.
     */
    private String type;
    private String name;
    private String time;
    private String orderState;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }
}
