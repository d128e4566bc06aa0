/*
 * Holds a single int re_status, 0 until set, with its getter and setter.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

public class RegisterInfoData implements Serializable{
    private int re_status;

    public int getRe_status() {
        return re_status;
    }

    public void setRe_status(int re_status) {
        this.re_status = re_status;
    }
}
