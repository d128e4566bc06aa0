/*
 * Bean for the patient list reply, holding the int status, the message and a nested data object
 * behind plain accessors; being Serializable, an instance can be put into an Intent extra.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/patient/list: status, message and the PatientListInfoData data object.
 */
public class PatientListData implements Serializable {
    private int status;
    private String message;
    private PatientListInfoData data;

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

    public PatientListInfoData getData() {
        return data;
    }

    public void setData(PatientListInfoData data) {
        this.data = data;
    }
}
