/*
 * Wraps a reply as an int status, a message string and an ADetailInfoData payload, each with a
 * plain getter and setter. Unset fields read as 0 or null, and Serializable lets the whole reply
 * be put into an Intent or Bundle.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/order/yuyue/detail: status, message and the ADetailInfoData data object.
 */
public class ADetailData implements Serializable {
    private int status;
    private String message;
    private ADetailInfoData data;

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

    public ADetailInfoData getData() {
        return data;
    }

    public void setData(ADetailInfoData data) {
        this.data = data;
    }
}
