/*
 * Order id and status returned by the payPageResult call.
 */
package com.zenrotor.sdkmaster.model;

public class FinalPayPageResultBean {
    public String order_id;
    public String status;
}
