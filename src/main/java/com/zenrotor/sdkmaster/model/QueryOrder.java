/*
 * Order id and status returned by the queryOrder call.
 */
package com.zenrotor.sdkmaster.model;

public class QueryOrder {
    public String order_id;
    public String status;
}
