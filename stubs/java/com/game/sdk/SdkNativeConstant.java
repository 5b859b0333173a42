/*
 * Stand-in for the game SDK's native constants, which are outside code that can't be had here:
 * plain values that point the SDK at its stand-in server (stubs/SdkServer.java) on this machine.
 */
package com.game.sdk;

public class SdkNativeConstant {
    /** The app id. */
    public static String a = "1001";
    /** h + i is the SDK server's URL, ending in "/". */
    public static String h = "http://127.0.0.1:8090/";
    public static String i = "sdk/";
}
