/*
 * Wraps a reply as an int status, a message string and a DIdata payload. Each has a plain getter
 * and setter, and unset fields read as 0 or null.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/patient/detail: status, message and the DIdata data object.
 */
public class DetailData implements Serializable {
    private int status;
    private String message;
    private DIdata data;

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

    public DIdata getData() {
        return data;
    }

    public void setData(DIdata data) {
        this.data = data;
    }
}
