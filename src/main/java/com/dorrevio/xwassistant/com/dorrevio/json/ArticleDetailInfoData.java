/*
 * Carries one article: an int databaseStatus plus text ids (articleId, tid, departmentId), title,
 * author, the detail body, icon and time. Each field has a plain getter and setter; the Strings
 * stay null until set and databaseStatus stays 0. Because the whole object travels through an
 * Intent as Serializable, every field it holds must stay Serializable too.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Article detail; also passed as an Intent extra to the edit screen.
 */
public class ArticleDetailInfoData implements Serializable {
    private int databaseStatus;
    private String articleId;
    private String tid;
    private String title;
    private String author;
    private String detail;
    private String departmentId;
    private String icon;
    /**
     * time is text, not a number, so ordering articles by it compares characters unless it is
     * parsed first.
     */
    private String time;

    public int getDatabaseStatus() {
        return databaseStatus;
    }

    public void setDatabaseStatus(int databaseStatus) {
        this.databaseStatus = databaseStatus;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
