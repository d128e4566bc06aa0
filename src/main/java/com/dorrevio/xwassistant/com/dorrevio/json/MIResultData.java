/*
 * Serializable bean for one article row: article id, icon, name, title, time and brief, all
 * strings read and written through plain accessors with no parsing or checks.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * One article row of the material library.
 */
public class MIResultData implements Serializable {
    private String articleId;
    /**
     * The icon is a plain string; this class does no image loading.
     */
    private String icon;
    private String name;
    private String title;
    /**
     * Time is stored as text; no format is applied or checked here, so callers convert it
     * themselves if needed.
     */
    private String time;
    private String brief;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
