/*
 * Bean for the reply to adding a category: an int status, a message string and a nested data
 * object, each reached through its getter and setter; Serializable so it can be passed between
 * Android components.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/data-term/add: status, message and the NewClassifyInfoData data object.
 */
public class NewClassifyData implements Serializable {
    private int status;
    private String message;
    private NewClassifyInfoData data;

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

    public NewClassifyInfoData getData() {
        return data;
    }

    public void setData(NewClassifyInfoData data) {
        this.data = data;
    }
}
