package com.xm.quarotix.library_base.utils;

public class UStringBuilder {
    private final StringBuilder sb = new StringBuilder();

    public UStringBuilder append(String s) {
        sb.append(s);
        return this;
    }

    public int length() {
        return sb.length();
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
