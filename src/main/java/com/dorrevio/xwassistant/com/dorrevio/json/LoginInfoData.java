/*
 * Serializable bean for the login result, carrying an int loginStatus plus the token, uid, image,
 * user name, role, department id and real name of the signed-in user. Every field is read and
 * written through a plain getter and setter with no validation, so whatever values are assigned
 * are stored as they are.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;

/**
 * Login result: loginStatus flag and the session the app keeps in prefs.
 */
public class LoginInfoData implements Serializable {
    /**
     * Int flag that defaults to 0 when no value is assigned; this class attaches no meaning to its
     * values.
     */
    private int loginStatus;
    /**
     * Session token kept as a plain string; null until assigned.
     */
    private String token;
    private String uid;
    private String image;
    private String userName;
    /**
     * Role is a bare int with no range check here.
     */
    private int role;
    private String departmentId;
    private String realName;

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
