/*
 * Holds a sub-item's subTid and subName strings, both null until set, with plain accessors and
 * Java serialization support.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

public class TLresultSubData implements Serializable{
    private String subTid;
    private String subName;

    public String getSubTid() {
        return subTid;
    }

    public void setSubTid(String subTid) {
        this.subTid = subTid;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }
}
