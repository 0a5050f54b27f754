/*
 * Serializable bean of one user's values, each a string with a getter and a setter and no checks,
 * so any field is null until set. The test stores and reads it through SerializablePrefs under
 * loadData and checks getVip.
 */
package com.seldenix.app.model;

import java.io.Serializable;

public class UserData implements Serializable {
    private String token;
    private String status;
    private String jine;
    private String tgjifen;
    private String vip;
    private String name;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJine() {
        return jine;
    }

    public void setJine(String jine) {
        this.jine = jine;
    }

    public String getTgjifen() {
        return tgjifen;
    }

    public void setTgjifen(String tgjifen) {
        this.tgjifen = tgjifen;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
