/*
 * Holds a single int groupStatus, 0 until set, in a Serializable object.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

public class NewGroupInfoData implements Serializable {
    private int groupStatus;

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }
}
