/*
 * Bean for the login reply: an int status, a message and a nested data object holding the session
 * details, exposed through getters and setters and Serializable for passing between components.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/user/login: status, message and the LoginInfoData data object.
 */
public class LoginData implements Serializable {
    private int status;
    private String message;
    private LoginInfoData data;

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

    public LoginInfoData getData() {
        return data;
    }

    public void setData(LoginInfoData data) {
        this.data = data;
    }
}
