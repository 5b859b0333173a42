/*
 * Product name and price returned by the getPayPageData call.
 */
package com.zenrotor.sdkmaster.model;

public class PayPageResultBean {
    public String product_name;
    public String product_price;
}
