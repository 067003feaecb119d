/*
 * Stand-in for the old AdMob SDK's AdRequest (com.google.ads).
 */
package com.google.ads;

public class AdRequest {
    public enum ErrorCode {
        INVALID_REQUEST
    }
}
