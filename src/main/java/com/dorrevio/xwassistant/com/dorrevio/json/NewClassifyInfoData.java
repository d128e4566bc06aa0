/*
 * Serializable bean for the result of adding a category: an int status flag plus the new
 * category's id and title as strings. Being Serializable lets it be put into an Intent extra and
 * read back by the receiver.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Result of adding a category; passed back as an Intent extra.
 */
public class NewClassifyInfoData implements Serializable {
    /**
     * Defaults to 0 until assigned; the values carry no meaning inside this class.
     */
    private int dataTermStatus;
    private String categoryId;
    private String categoryTitle;

    public int getDataTermStatus() {
        return dataTermStatus;
    }

    public void setDataTermStatus(int dataTermStatus) {
        this.dataTermStatus = dataTermStatus;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }
}
