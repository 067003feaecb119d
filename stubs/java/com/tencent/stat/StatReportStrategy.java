/*
 * Stand-in for the Tencent analytics SDK's StatReportStrategy (com.tencent.stat).
 */
package com.tencent.stat;

public enum StatReportStrategy {
    ONLY_WIFI
}
