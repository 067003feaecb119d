/*
 * Stand-in for the Tencent analytics SDK's StatConfig (com.tencent.stat): the install channel and
 * the send strategy that the hits carry.
 */
package com.tencent.stat;

public class StatConfig {

    static String installChannel = "";
    static StatReportStrategy strategy = null;

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static void setStatSendStrategy(StatReportStrategy reportStrategy) {
        strategy = reportStrategy;
    }
}
