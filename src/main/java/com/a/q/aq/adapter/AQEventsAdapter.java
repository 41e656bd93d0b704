package com.a.q.aq.adapter;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;

/**
 * Base of an event platform that AQAppEvents reports to; every hook is empty here.
 */
public class AQEventsAdapter {
    public void init() {
    }

    public void login(String uid) {
    }

    public void register(String uid) {
    }

    public void paySucess(AQPayParams aqPayParams) {
    }

    public void payFail(AQPayParams aqPayParams) {
    }

    public void setEvent(ReloInfoData reloInfoData) {
    }

    public void setEvent(String eventName) {
    }

    public void exit() {
    }
}
