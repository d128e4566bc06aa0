/*
 * Wraps the list of EntryInfoResultData rows under result; the list is null until set and is
 * returned as stored.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;
import java.util.List;

public class EntryInfoData implements Serializable{
    private List<EntryInfoResultData> result;

    public List<EntryInfoResultData> getResult() {
        return result;
    }

    public void setResult(List<EntryInfoResultData> result) {
        this.result = result;
    }
}
