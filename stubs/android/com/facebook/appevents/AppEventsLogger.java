// Stand-in for the Facebook app events logger (only declared by its caller, never used).
package com.facebook.appevents;

public class AppEventsLogger {
}
