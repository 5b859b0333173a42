/*
 * Event name, sent to the event call as event-name.
 */
package com.zenrotor.sdkmaster.model;

public class Event {
    public String name;
}
