/*
 * Serializable bean for one group row: the group id and display name as strings, plus an int
 * selection flag, all set and read through plain accessors.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * One group; isSelect is 1 when the patient is in it, else 0.
 */
public class GroupListResultData implements Serializable {
    private String groupId;
    private String groupName;
    /**
     * An int rather than a boolean, so it defaults to 0 (not selected) until a value is assigned.
     */
    private int isSelect;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
