/*
 * Holds one patient card: an int state, the fid id, name, icon, phone, description and a list of
 * label strings, each with a plain getter and setter. Strings and the list are null until set, and
 * state is 0.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;
import java.util.List;

/**
 * Patient card with labels and description; passed as an Intent extra to the label editor.
 */
public class DIdata implements Serializable {
    private int state;
    private String fid;
    private String name;
    private String icon;
    private String phone;
    private String description;
    /**
     * The getter returns the list object itself, so adding or removing labels through it edits
     * this card in place; it is null, not empty, until set.
     */
    private List<String> labels;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
