/*
 * Serializable bean for one followed patient: id, name and icon, all strings read and written
 * through plain getters and setters.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * One followed patient.
 */
public class PatientListResultData implements Serializable {
    private String patientId;
    private String name;
    private String icon;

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
}
