/*
 * Order id and pay token returned by the preorder call.
 */
package com.zenrotor.sdkmaster.model;

public class OrderInfo {
    public String order_id;
    public String pay_token;
}
