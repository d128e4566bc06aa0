/*
 * Bean for the password change reply, carrying an int status, a message string and a nested data
 * object, each read and written through a getter and setter; Serializable for use in an Intent or
 * Bundle.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/user/passwd: status, message and the PassDataInfoData data object.
 */
public class PassData implements Serializable {
    private int status;
    private String message;
    private PassDataInfoData data;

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

    public PassDataInfoData getData() {
        return data;
    }

    public void setData(PassDataInfoData data) {
        this.data = data;
    }
}
