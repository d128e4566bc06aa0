/*
 * Holds a patient's particulars as eight Strings: disease description, doctor name, inNum, outNum,
 * tel, birthday, address and personalNum. No field is parsed or checked, and each stays null until
 * its setter runs.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Patient particulars, all shown as text.
 */
public class DetailInfo2Data implements Serializable {
    private String diseaseDescription;
    private String doctorName;
    private String inNum;
    private String outNum;
    /**
     * tel is text, so leading zeros and a plus sign survive that an int or long would drop;
     * personalNum is kept the same way.
     */
    private String tel;
    /**
     * birthday is kept as text in whatever form it arrives; nothing here parses it into a date.
     */
    private String birthday;
    private String address;
    private String personalNum;

    public String getDiseaseDescription() {
        return diseaseDescription;
    }

    public void setDiseaseDescription(String diseaseDescription) {
        this.diseaseDescription = diseaseDescription;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getInNum() {
        return inNum;
    }

    public void setInNum(String inNum) {
        this.inNum = inNum;
    }

    public String getOutNum() {
        return outNum;
    }

    public void setOutNum(String outNum) {
        this.outNum = outNum;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPersonalNum() {
        return personalNum;
    }

    public void setPersonalNum(String personalNum) {
        this.personalNum = personalNum;
    }
}
