/*
 * Serializable bean wrapping one list of TLresultSubData items behind a getter and setter; the
 * list stays null until set.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;
import java.util.List;

/**
 * One term group with its sub-terms.
 */
public class TermListResultData implements Serializable {
    private List<TLresultSubData> resultSub;

    public List<TLresultSubData> getResultSub() {
        return resultSub;
    }

    public void setResultSub(List<TLresultSubData> resultSub) {
        this.resultSub = resultSub;
    }
}
