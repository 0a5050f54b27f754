/*
 * Serializable bean of app settings: many text values and one double, each a plain field with no
 * checks. Some fields, such as jcurl, rjspurl and payurl, have only setters, so they can be filled
 * but not read back through this class, while the others have both accessors. Every string starts
 * null until set.
 */
package com.seldenix.app.model;

import java.io.Serializable;

public class AppConfig implements Serializable {
    private String gonggao;
    private String jcurl;
    private String rjjsurl;
    private String rjspurl;
    private String kefuurl;
    private String payurl;
    private String vipspurl;
    private String tgnr;
    private String rgspurl;
    private String tjrfcjine;
    /**
     * The only numeric field; it starts at 0.0 until set, so a caller cannot tell an unset value
     * from a real zero.
     */
    private double txjine;

    public String getGonggao() {
        return gonggao;
    }

    public void setGonggao(String gonggao) {
        this.gonggao = gonggao;
    }

    public void setJcurl(String jcurl) {
        this.jcurl = jcurl;
    }

    public String getRjjsurl() {
        return rjjsurl;
    }

    public void setRjjsurl(String rjjsurl) {
        this.rjjsurl = rjjsurl;
    }

    public void setRjspurl(String rjspurl) {
        this.rjspurl = rjspurl;
    }

    public String getKefuurl() {
        return kefuurl;
    }

    public void setKefuurl(String kefuurl) {
        this.kefuurl = kefuurl;
    }

    public void setPayurl(String payurl) {
        this.payurl = payurl;
    }

    public String getVipspurl() {
        return vipspurl;
    }

    public void setVipspurl(String vipspurl) {
        this.vipspurl = vipspurl;
    }

    public String getTgnr() {
        return tgnr;
    }

    public void setTgnr(String tgnr) {
        this.tgnr = tgnr;
    }

    public String getRgspurl() {
        return rgspurl;
    }

    public void setRgspurl(String rgspurl) {
        this.rgspurl = rgspurl;
    }

    public String getTjrfcjine() {
        return tjrfcjine;
    }

    public void setTjrfcjine(String tjrfcjine) {
        this.tjrfcjine = tjrfcjine;
    }

    public double getTxjine() {
        return txjine;
    }

    public void setTxjine(double txjine) {
        this.txjine = txjine;
    }
}
