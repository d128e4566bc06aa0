/*
 * Bean for the reply to adding a group, holding the int status, the message and a nested data
 * object behind plain accessors; Serializable, so it can be placed in an Intent extra or Bundle.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/grouping/add: status, message and the NewGroupInfoData data object.
 */
public class NewGroupData implements Serializable {
    private int status;
    private String message;
    private NewGroupInfoData data;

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

    public NewGroupInfoData getData() {
        return data;
    }

    public void setData(NewGroupInfoData data) {
        this.data = data;
    }
}
