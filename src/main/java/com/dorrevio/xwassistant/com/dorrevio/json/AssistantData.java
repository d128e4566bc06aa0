/*
 * Wraps a reply as an int status, a message string and an AssistantInfoData payload, each with a
 * plain getter and setter. Unset fields read as 0 or null, and Serializable lets the reply go into
 * an Intent or Bundle.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/assistant/list: status, message and the AssistantInfoData data object.
 */
public class AssistantData implements Serializable {
    private int status;
    private String message;
    private AssistantInfoData data;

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

    public AssistantInfoData getData() {
        return data;
    }

    public void setData(AssistantInfoData data) {
        this.data = data;
    }
}
