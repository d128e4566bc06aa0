/*
 * Bean for the term list reply, bundling an int status, a message and a nested data object behind
 * plain accessors; Serializable so it can be passed between Android components.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/case/term-list: status, message and the TermListInfoData data object.
 */
public class TermListData implements Serializable {
    private int status;
    private String message;
    private TermListInfoData data;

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

    public TermListInfoData getData() {
        return data;
    }

    public void setData(TermListInfoData data) {
        this.data = data;
    }
}
