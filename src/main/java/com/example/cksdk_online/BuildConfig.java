package com.example.cksdk_online;

public final class BuildConfig {
  /** Addresses that the network check page tests. */
  public static final String[] IPLIST = {"127.0.0.1"};
}
