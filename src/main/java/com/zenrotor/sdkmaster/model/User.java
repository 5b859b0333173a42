/*
 * Account data returned by the register, login and account calls.
 */
package com.zenrotor.sdkmaster.model;

public class User {
    public String mem_id;
    public String username;
    public String token;
    public String fast_login_token;
}
