// Stand-in for the AppsFlyer SDK's logger levels.
package com.appsflyer;

public class AFLogger {

    public enum LogLevel {
        NONE, VERBOSE
    }
}
