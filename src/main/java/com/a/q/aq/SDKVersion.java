/*
 * Holds the SDK version string in a public mutable static field.
 */
package com.a.q.aq;

public class SDKVersion {

    public static  String SDK_VERSION = "V1.0.37";
}
