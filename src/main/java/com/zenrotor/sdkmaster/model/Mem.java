/*
 * Account name and password, sent as mem-username and mem-password.
 */
package com.zenrotor.sdkmaster.model;

public class Mem {
    public String username;
    public String password;
}
