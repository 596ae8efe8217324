/*
 * Holds one process-wide channel string, null until setChannel is called.
 */
package app.report2;

public class ReportConfig {

    private static String channel;

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        ReportConfig.channel = channel;
    }
}
