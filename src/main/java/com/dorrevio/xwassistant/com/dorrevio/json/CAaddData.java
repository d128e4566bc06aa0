/*
 * Wraps a reply as an int status, a message string and a CAaddInfoData payload behind plain
 * getters and setters. status reads 0 and the rest null until set, and the object is Serializable
 * for Intent or Bundle use.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/database/add and app/database/edit: status, message and the CAaddInfoData data object.
 */
public class CAaddData implements Serializable {
    private int status;
    private String message;
    private CAaddInfoData data;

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

    public CAaddInfoData getData() {
        return data;
    }

    public void setData(CAaddInfoData data) {
        this.data = data;
    }
}
