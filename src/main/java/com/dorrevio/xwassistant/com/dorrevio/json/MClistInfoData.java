/*
 * Wraps a list of MClistInfoResultData under result, exposed as is by its getter and setter, and
 * null until set.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;
import java.util.List;

public class MClistInfoData implements Serializable{
    private List<MClistInfoResultData> result;

    public List<MClistInfoResultData> getResult() {
        return result;
    }

    public void setResult(List<MClistInfoResultData> result) {
        this.result = result;
    }
}
