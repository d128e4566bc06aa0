/*
 * Wraps a reply as an int status, a message string and an AdictionaryInfoData payload behind plain
 * getters and setters. status reads 0 and the others null until set, and Serializable lets the
 * reply travel in an Intent or Bundle.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/entry/add: status, message and the AdictionaryInfoData data object.
 */
public class ADictionaryData implements Serializable {
    private int status;
    private String message;
    private AdictionaryInfoData data;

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

    public AdictionaryInfoData getData() {
        return data;
    }

    public void setData(AdictionaryInfoData data) {
        this.data = data;
    }
}
