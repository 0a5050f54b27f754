/*
 * Serializable bean of VIP settings. Every value, including the money amounts and the min/max time
 * pairs, is kept as a string, so any numeric use must parse it and handle null or bad text. Every
 * field has a getter and a setter except dayje, which can be set but not read.
 */
package com.seldenix.app.model;

import java.io.Serializable;

public class VipData implements Serializable {
    /**
     * Kept as text; nothing here checks it against min_money.
     */
    private String max_money;
    private String min_money;
    private String dayje;
    private String txspantime;
    private String txje;
    private String txtgfennum;
    /**
     * Kept as text, so a caller comparing it with a count must parse it first.
     */
    private String tgfennum;
    private String tjrnum;
    private String cuetxt;
    /**
     * The task times come in min/max pairs, but nothing here checks that a minimum is not above
     * its maximum.
     */
    private String mintasktime;
    private String maxtasktime;
    private String mintaskingtime;
    private String maxtaskingtime;

    public String getMax_money() {
        return max_money;
    }

    public void setMax_money(String max_money) {
        this.max_money = max_money;
    }

    public String getMin_money() {
        return min_money;
    }

    public void setMin_money(String min_money) {
        this.min_money = min_money;
    }

    public void setDayje(String dayje) {
        this.dayje = dayje;
    }

    public String getTxspantime() {
        return txspantime;
    }

    public void setTxspantime(String txspantime) {
        this.txspantime = txspantime;
    }

    public String getTxje() {
        return txje;
    }

    public void setTxje(String txje) {
        this.txje = txje;
    }

    public String getTxtgfennum() {
        return txtgfennum;
    }

    public void setTxtgfennum(String txtgfennum) {
        this.txtgfennum = txtgfennum;
    }

    public String getTgfennum() {
        return tgfennum;
    }

    public void setTgfennum(String tgfennum) {
        this.tgfennum = tgfennum;
    }

    public String getTjrnum() {
        return tjrnum;
    }

    public void setTjrnum(String tjrnum) {
        this.tjrnum = tjrnum;
    }

    public String getCuetxt() {
        return cuetxt;
    }

    public void setCuetxt(String cuetxt) {
        this.cuetxt = cuetxt;
    }

    public String getMintasktime() {
        return mintasktime;
    }

    public void setMintasktime(String mintasktime) {
        this.mintasktime = mintasktime;
    }

    public String getMaxtasktime() {
        return maxtasktime;
    }

    public void setMaxtasktime(String maxtasktime) {
        this.maxtasktime = maxtasktime;
    }

    public String getMintaskingtime() {
        return mintaskingtime;
    }

    public void setMintaskingtime(String mintaskingtime) {
        this.mintaskingtime = mintaskingtime;
    }

    public String getMaxtaskingtime() {
        return maxtaskingtime;
    }

    public void setMaxtaskingtime(String maxtaskingtime) {
        this.maxtaskingtime = maxtaskingtime;
    }
}
