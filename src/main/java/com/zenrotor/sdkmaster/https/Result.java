package com.zenrotor.sdkmaster.https;

/**
 * The server's reply to every call.
 */
public class Result<T> {
    public int code;
    public String msg;
    public T data;
}
