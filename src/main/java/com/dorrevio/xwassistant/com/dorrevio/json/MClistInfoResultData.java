/*
 * Serializable bean holding one category's tid and title as strings, with plain getters and
 * setters.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * One article category.
 */
public class MClistInfoResultData implements Serializable {
    private String tid;
    private String title;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
