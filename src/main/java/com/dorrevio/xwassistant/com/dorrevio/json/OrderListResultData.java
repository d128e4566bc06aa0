/*
 * Serializable bean for one order row with id, type, name, icon, time and state, every field a
 * string set and read through plain accessors.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * One order row. type is "1" for an appointment, "2" for a consultation.
 */
public class OrderListResultData implements Serializable {
    private String orderId;
    /**
     * Held as a string, so codes such as "1" stay as text; nothing here parses them, and any other
     * value is stored unchanged.
     */
    private String type;
    private String name;
    private String icon;
    private String time;
    /**
     * State is raw text with no mapping to a label in this class.
     */
    private String orderState;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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
