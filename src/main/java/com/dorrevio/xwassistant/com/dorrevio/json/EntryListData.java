/*
 * Bean for the entry list reply, carrying an int status, a message and a nested data object with
 * no logic beyond field access; Serializable, so it can be handed between Android components in an
 * Intent or Bundle.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/entry/list: status, message and the EntryInfoData data object.
 */
public class EntryListData implements Serializable {
    private int status;
    private String message;
    private EntryInfoData data;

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

    public EntryInfoData getData() {
        return data;
    }

    public void setData(EntryInfoData data) {
        this.data = data;
    }
}
