/*
 * Holds one account entry: its password, a numeric level and free-text remark.
 */
package com.seldenix.app.model;

public class Record {

    public String account;
    public String password;
    public Integer level;
    public String remark;

}
