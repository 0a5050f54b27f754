/*
 * Bean for one withdrawal record: six string fields with getters and setters and no checks, and
 * not Serializable. begin_time and end_time are kept as text, so nothing here orders or compares
 * them.
 */
package com.seldenix.app.model;

public class WithdrawRecord {
    private String name;
    private String money;
    private String begin_time;
    private String end_time;
    /**
     * A status code kept as text rather than an enum, so any value set is accepted.
     */
    private String status;
    private String account;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
