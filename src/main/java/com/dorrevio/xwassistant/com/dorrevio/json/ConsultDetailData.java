/*
 * Wraps a reply as an int status, a message string and a CDInfoData payload behind plain getters
 * and setters. status reads 0 and the rest null until set, and the object is Serializable for
 * Intent or Bundle use.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/order/zixun/detail: status, message and the CDInfoData data object.
 */
public class ConsultDetailData implements Serializable {
    private int status;
    private String message;
    private CDInfoData data;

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

    public CDInfoData getData() {
        return data;
    }

    public void setData(CDInfoData data) {
        this.data = data;
    }
}
