/*
 * Holds state shared across screens: a static count of handled views, and the API base address,
 * which can be overridden through a system property.
 */
package com.daltadex.costs;

public class Common {

    // views already handled (successful plus rejected), set by TaskActivity
    public static String sumationview;

    // the API's address: the system property costs.server, read when a screen starts
    public static String serverUrl() {
        return System.getProperty("costs.server", "http://203.0.113.10:8091");
    }
}
