/*
 * Carries one history message: its ids, sender icon and name, description text, a list of image
 * strings and a time string, all exposed through plain getters and setters. Being Serializable, it
 * can move through Java serialization.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;
import java.util.List;

public class CDhistoryMessageData implements Serializable {
    private String msgId; //消息编号
    private String msgUid; //消息推送编号
    private String msgIcon;//头像
    private String msgName;//名字
    private String msgDescription;//诊后描述
    private List<String> msgImageArr;//图片
    private String msgTime; //时间

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgUid() {
        return msgUid;
    }

    public void setMsgUid(String msgUid) {
        this.msgUid = msgUid;
    }

    public String getMsgIcon() {
        return msgIcon;
    }

    public void setMsgIcon(String msgIcon) {
        this.msgIcon = msgIcon;
    }

    public String getMsgName() {
        return msgName;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }

    public String getMsgDescription() {
        return msgDescription;
    }

    public void setMsgDescription(String msgDescription) {
        this.msgDescription = msgDescription;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up in this
     * object; it is null until set.
     */
    public List<String> getMsgImageArr() {
        return msgImageArr;
    }

    public void setMsgImageArr(List<String> msgImageArr) {
        this.msgImageArr = msgImageArr;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }
}
