/*
 * Pairs an int patientStatus with a list of PatientListResultData, the same row type Tab2Fragment
 * puts in its expandable list. The list is kept and returned by reference.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;
import java.util.List;

public class PatientListInfoData implements Serializable {
    private int patientStatus;
    private List<PatientListResultData> result;

    public int getPatientStatus() {
        return patientStatus;
    }

    public void setPatientStatus(int patientStatus) {
        this.patientStatus = patientStatus;
    }

    public List<PatientListResultData> getResult() {
        return result;
    }

    public void setResult(List<PatientListResultData> result) {
        this.result = result;
    }
}
