/*
 * Plain bean for one entry made of string fields with no checks; jine, mac and regip have setters
 * but no getters, so their values cannot be read back through this class. Unlike the other beans
 * here, it is not Serializable.
 */
package com.seldenix.app.model;

public class ReferralData {
    private String user;
    private String jine;
    private String vip;
    private String mac;
    private String regip;
    private String regtime;
    private String tjrjsstatus;
    /**
     * Every field is null until its setter runs, so callers of any getter must allow for null.
     */
    private String fenceng;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setJine(String jine) {
        this.jine = jine;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRegip(String regip) {
        this.regip = regip;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getTjrjsstatus() {
        return tjrjsstatus;
    }

    public void setTjrjsstatus(String tjrjsstatus) {
        this.tjrjsstatus = tjrjsstatus;
    }

    public String getFenceng() {
        return fenceng;
    }

    public void setFenceng(String fenceng) {
        this.fenceng = fenceng;
    }
}
