/*
 * Order fields sent to preorder, such as order-cp_order_id.
 */
package com.zenrotor.sdkmaster.model;

public class Order {
    public String cp_order_id;
    public String product_name;
    public String product_price;
}
