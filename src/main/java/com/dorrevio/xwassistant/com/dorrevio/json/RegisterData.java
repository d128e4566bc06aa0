/*
 * Bean for the registration reply: an int status, a message string and a nested data object,
 * reached only through getters and setters; Serializable, so it can travel in an Intent extra or a
 * Bundle.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/user/register: status, message and the RegisterInfoData data object.
 */
public class RegisterData implements Serializable {
    private int status;
    private String message;
    private RegisterInfoData data;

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

    public RegisterInfoData getData() {
        return data;
    }

    public void setData(RegisterInfoData data) {
        this.data = data;
    }
}
