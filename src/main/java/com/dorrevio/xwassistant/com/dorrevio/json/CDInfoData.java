/*
 * Carries one consultation: the order's numeric status, the ids nid and patientId, and the
 * patient's name and icon. It also holds the disease name, last hospital, lastJiuzhenTime,
 * free-text description and wantHelp, an isFollow flag and the list of CDhistoryMessageData
 * messages. Strings and the list stay null until set, ints stay 0, and each field has a plain
 * getter and setter. Being Serializable, it needs every message object in the list to be
 * Serializable too for an Intent or Bundle to carry it.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;
import java.util.List;

/**
 * Consultation detail with the message history. isFollow is 1 when followed.
 */
public class CDInfoData implements Serializable {
    private int orderStatus;
    private String nid;
    private String patientId;
    private String name;
    private String icon;
    private String diseaseName;
    private String lastHospital;
    private String lastJiuzhenTime;
    private String description;
    private String wantHelp;
    /**
     * An int rather than a boolean, so 0 is also what an absent value reads as, the same as not
     * followed.
     */
    private int isFollow;
    /**
     * Null, not an empty list, when never set, so check it before iterating. The getter returns
     * the held list itself, so changes made through it change this object.
     */
    private List<CDhistoryMessageData> historyMessage;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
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

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public String getLastHospital() {
        return lastHospital;
    }

    public void setLastHospital(String lastHospital) {
        this.lastHospital = lastHospital;
    }

    public String getLastJiuzhenTime() {
        return lastJiuzhenTime;
    }

    public void setLastJiuzhenTime(String lastJiuzhenTime) {
        this.lastJiuzhenTime = lastJiuzhenTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWantHelp() {
        return wantHelp;
    }

    public void setWantHelp(String wantHelp) {
        this.wantHelp = wantHelp;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public List<CDhistoryMessageData> getHistoryMessage() {
        return historyMessage;
    }

    public void setHistoryMessage(List<CDhistoryMessageData> historyMessage) {
        this.historyMessage = historyMessage;
    }
}
