/*
 * Wraps a case list reply as an int state, 0 when unset, and the CaseListResultData list, which
 * stays null rather than empty when no list was set.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;
import java.util.List;

/**
 * Case list reply: a state flag and the cases.
 */
public class CaseListInfoData implements Serializable {
    private int state;
    private List<CaseListResultData> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<CaseListResultData> getResult() {
        return result;
    }

    public void setResult(List<CaseListResultData> result) {
        this.result = result;
    }
}
