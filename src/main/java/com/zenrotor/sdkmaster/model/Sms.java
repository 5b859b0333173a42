/*
 * Mobile number and code, sent as sms-mobile and sms-code.
 */
package com.zenrotor.sdkmaster.model;

public class Sms {
    public String mobile;
    public String code;
}
