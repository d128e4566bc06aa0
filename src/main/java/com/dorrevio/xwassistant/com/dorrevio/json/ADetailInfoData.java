/*
 * Carries one appointment: a numeric orderStatus, a textual orderState, the name, address and
 * order code, start and end times, and the patient id. Each field sits behind a plain getter and
 * setter. Every field but orderStatus is a String and stays null until set, while orderStatus
 * stays 0.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Appointment detail. Times are Unix seconds as text, "" while not yet set.
 */
public class ADetailInfoData implements Serializable {
    /**
     * As an int, a missing status reads as 0 and cannot be told apart from a real status 0;
     * orderState is kept separately as text.
     */
    private int orderStatus;
    private String orderState;
    private String name;
    private String address;
    private String orderCode;
    private String startTime;
    private String endTime;
    /**
     * patientId is text, so compare it with equals, not ==.
     */
    private String patientId;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
}
