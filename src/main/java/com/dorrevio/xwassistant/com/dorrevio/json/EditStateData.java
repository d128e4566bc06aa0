package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of the edit and action requests: status, message and the StateInfoData data object.
 */
public class EditStateData implements Serializable {
    private int status;
    private String message;
    private StateInfoData data;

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

    public StateInfoData getData() {
        return data;
    }

    public void setData(StateInfoData data) {
        this.data = data;
    }
}
