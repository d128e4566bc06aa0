/*
 * Holds one case: time, ocrData, isError and note as text, and imageArr as a list of Strings, each
 * null until set.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;
import java.util.List;

/**
 * One case record; passed as an Intent extra to the detail screen.
 */
public class CaseListResultData implements Serializable {
    private String time;
    private String ocrData;
    /**
     * isError is a String, not a boolean, so test it by text comparison such as equals.
     */
    private String isError;
    private String note;
    /**
     * May be null; the getter hands out the stored list itself, so callers that edit it change
     * this case too.
     */
    private List<String> imageArr;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOcrData() {
        return ocrData;
    }

    public void setOcrData(String ocrData) {
        this.ocrData = ocrData;
    }

    public String getIsError() {
        return isError;
    }

    public void setIsError(String isError) {
        this.isError = isError;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<String> getImageArr() {
        return imageArr;
    }

    public void setImageArr(List<String> imageArr) {
        this.imageArr = imageArr;
    }
}
