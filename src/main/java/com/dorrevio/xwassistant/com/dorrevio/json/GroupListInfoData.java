/*
 * Bundles an int groupStatus with the list of GroupListResultData rows under result. The status is
 * a plain int, 0 when unset, and the list is null until set.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;
import java.util.List;

public class GroupListInfoData implements Serializable{
    private int groupStatus;
    private List<GroupListResultData> result;

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public List<GroupListResultData> getResult() {
        return result;
    }

    public void setResult(List<GroupListResultData> result) {
        this.result = result;
    }
}
