/*
 * Pairs an int group id with an action string. Its only constructor takes both, so the class has
 * no no-argument constructor and each instance starts with both values supplied.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

public class RequestGroupBean implements Serializable{
    private int groupId; //小组ID
    private String action;  //添加还是移除

    public String getAction() {
        return action;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public RequestGroupBean(int groupId, String action) {
        this.groupId = groupId;
        this.action = action;
    }

}
