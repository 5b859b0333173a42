/*
 * Report id returned by the startup and getoaid calls.
 */
package com.zenrotor.sdkmaster.model;

public class ZenroTorStartUp {
    public int report_id;
}
