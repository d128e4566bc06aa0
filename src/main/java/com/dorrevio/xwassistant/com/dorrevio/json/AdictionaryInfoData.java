package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Result of adding an entry: entryStatus flag and the new entry's id.
 */
public class AdictionaryInfoData implements Serializable {
    private int entryStatus;
    private String entryId;

    public int getEntryStatus() {
        return entryStatus;
    }

    public void setEntryStatus(int entryStatus) {
        this.entryStatus = entryStatus;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }
}
