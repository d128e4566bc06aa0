/*
 * Plain Serializable bean pairing an entry id with its entry text, both kept as strings and read
 * or written only through the accessors below.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * One dictionary entry.
 */
public class EntryInfoResultData implements Serializable {
    private String entryId;
    private String entry;

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }
}
