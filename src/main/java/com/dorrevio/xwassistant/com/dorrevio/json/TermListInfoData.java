/*
 * Serializable bean holding an int state flag and a list of term groups, each read and written
 * through a plain accessor.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;
import java.util.List;

/**
 * Term list reply: a state flag and the term groups.
 */
public class TermListInfoData implements Serializable {
    private int state;
    /**
     * Null by default until setResult assigns it, so readers should check it before iterating.
     */
    private List<TermListResultData> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<TermListResultData> getResult() {
        return result;
    }

    public void setResult(List<TermListResultData> result) {
        this.result = result;
    }
}
