/*
 * Bean for the material library reply, bundling an int status, a message and a nested data object
 * behind getters and setters; being Serializable, it can travel in an Intent extra or a Bundle.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/database/list: status, message and the MaterialInfoData data object.
 */
public class MaterialData implements Serializable {
    private int status;
    private String message;
    private MaterialInfoData data;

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

    public MaterialInfoData getData() {
        return data;
    }

    public void setData(MaterialInfoData data) {
        this.data = data;
    }
}
