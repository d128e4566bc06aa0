package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper for the assistant list. result is null if the key is absent.
 */
public class AssistantInfoData implements Serializable {
    private List<AIresultData> result;

    public List<AIresultData> getResult() {
        return result;
    }

    public void setResult(List<AIresultData> result) {
        this.result = result;
    }
}
