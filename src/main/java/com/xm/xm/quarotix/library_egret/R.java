package com.xm.xm.quarotix.library_egret;

public final class R {
    private R() {
    }
}
