/*
 * Gathers five independent int status flags, each behind its own getter and setter, in a
 * Serializable object. Every flag is a primitive int, so one that is never set reads as 0, and
 * nothing here checks or limits the values a setter accepts.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

public class StateInfoData implements Serializable{
    private int state;   //VIP达到的标志，
    private int databaseStatus; //病例标志
    private int orderStatus;//订单标志
    private int flagStatus;//阅读状态
    private int groupStatus;//小组标志

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDatabaseStatus() {
        return databaseStatus;
    }

    public void setDatabaseStatus(int databaseStatus) {
        this.databaseStatus = databaseStatus;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getFlagStatus() {
        return flagStatus;
    }

    public void setFlagStatus(int flagStatus) {
        this.flagStatus = flagStatus;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }
}
