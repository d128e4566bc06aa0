/*
 * Bean for the category list reply, holding an int status, a message and a nested data object
 * through plain accessors; Serializable, so it can be passed in an Intent extra or Bundle.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/data-term/list: status, message and the MClistInfoData data object.
 */
public class MClistData implements Serializable {
    private int status;
    private String message;
    private MClistInfoData data;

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

    public MClistInfoData getData() {
        return data;
    }

    public void setData(MClistInfoData data) {
        this.data = data;
    }
}
