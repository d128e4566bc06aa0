/*
 * Serializable wrapper for a list of MIResultData held under result; the setter stores the
 * caller's list reference.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;
import java.util.List;

public class MaterialInfoData implements Serializable{
    private List<MIResultData> result;

    public List<MIResultData> getResult() {
        return result;
    }

    public void setResult(List<MIResultData> result) {
        this.result = result;
    }
}
