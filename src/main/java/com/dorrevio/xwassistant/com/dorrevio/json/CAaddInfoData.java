/*
 * Holds one item's id, title, brief, tid, an int time and an int databaseStatus, with a getter and
 * setter for each. It is Serializable, so instances can pass through Java serialization such as
 * Bundle extras. Unset ints read as 0 and unset strings as null.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

public class CAaddInfoData implements Serializable{
    private String artileId;
    private String brief;
    private int databaseStatus;
    private String tid;
    private int time;
    private String title;

    public int getDatabaseStatus() {
        return databaseStatus;
    }

    public void setDatabaseStatus(int databaseStatus) {
        this.databaseStatus = databaseStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getArtileId() {
        return artileId;
    }

    public void setArtileId(String artileId) {
        this.artileId = artileId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
