/*
 * Bean for the group list reply, holding the int status, the message text and a nested data
 * object; it has accessors only, and being Serializable an instance can be put into an Intent
 * extra.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/grouping/list: status, message and the GroupListInfoData data object.
 */
public class GroupListData implements Serializable {
    private int status;
    private String message;
    private GroupListInfoData data;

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

    public GroupListInfoData getData() {
        return data;
    }

    public void setData(GroupListInfoData data) {
        this.data = data;
    }
}
