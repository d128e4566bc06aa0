/*
 * Plain bean for one server reply, holding an int status, a message string and a nested data
 * object, each reached through a getter and setter; being Serializable, an instance can travel in
 * an Intent extra or Bundle.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/patient/detail-info: status, message and the DetailInfo2Data data object.
 */
public class DetailInfoData implements Serializable {
    private int status;
    private String message;
    /**
     * Null by default until setData assigns it, so readers should check it before reaching into
     * nested fields.
     */
    private DetailInfo2Data data;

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

    public DetailInfo2Data getData() {
        return data;
    }

    public void setData(DetailInfo2Data data) {
        this.data = data;
    }
}
