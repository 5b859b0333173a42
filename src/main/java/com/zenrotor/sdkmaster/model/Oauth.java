/*
 * Login type and token, sent as oauth-type and oauth-token.
 */
package com.zenrotor.sdkmaster.model;

public class Oauth {
    public String type;
    public String token;
}
