/*
 * Pairs an assistant id with an action string in a Serializable holder. The two-argument
 * constructor fills both at once, while the no-argument one leaves both null for the setters to
 * fill.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

public class AssistantRequstBean implements Serializable{
    private String assistantId;//指定助手id
    private String action;  //添加还是移除

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public AssistantRequstBean(String assistantId, String action) {
        this.assistantId = assistantId;
        this.action = action;
    }

    public AssistantRequstBean() {
    }

    public String getAssistantId() {
        return assistantId;
    }

    public void setAssistantId(String assistantId) {
        this.assistantId = assistantId;
    }


}
