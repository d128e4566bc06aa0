/*
 * Wraps a reply as an int status, a message string and an ArticleDetailInfoData payload. getData
 * hands out the held payload object itself, and every unset field reads as 0 or null.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Reply of app/database/view: status, message and the ArticleDetailInfoData data object.
 */
public class ArticleDetailData implements Serializable {
    private int status;
    private String message;
    private ArticleDetailInfoData data;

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

    public ArticleDetailInfoData getData() {
        return data;
    }

    public void setData(ArticleDetailInfoData data) {
        this.data = data;
    }
}
