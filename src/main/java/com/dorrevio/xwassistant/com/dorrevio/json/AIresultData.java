/*
 * Holds one entry of the assistant list as three Strings, doctorId, name and icon, each null until
 * set; being Serializable, an entry can be put into an Intent extra.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * One candidate assistant (a doctor) in the assistant list.
 */
public class AIresultData implements Serializable {
    private String doctorId;
    private String name;
    private String icon;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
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
