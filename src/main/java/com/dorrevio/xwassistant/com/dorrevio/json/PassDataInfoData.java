/*
 * Carries one int passwdStatus, 0 until set, behind a getter and setter.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

public class PassDataInfoData implements Serializable {
    private int passwdStatus;

    public int getPasswdStatus() {
        return passwdStatus;
    }

    public void setPasswdStatus(int passwdStatus) {
        this.passwdStatus = passwdStatus;
    }
}
