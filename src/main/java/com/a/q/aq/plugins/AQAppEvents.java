/*
 * Passes each SDK event on to a list of event-platform adapters, held in a singleton created on
 * first use. init replaces the list and inits each adapter. Every other method loops over the
 * current list in order, so a call made before init reaches no adapter. Ad impressions and clicks
 * reach the adapters only as the named events af_ad_view and af_ad_click, through
 * setEvent(String).
 */
package com.a.q.aq.plugins;

import com.a.q.aq.adapter.AQEventsAdapter;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.utils.AQLogUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hands the SDK's events on to every event platform.
 */
public class AQAppEvents {
    private static final String TAG = "AQAppEvents";
    private static AQAppEvents instance;
    /**
     * Starts empty, so calls made before init do nothing instead of failing on a null list.
     */
    private List<AQEventsAdapter> adapters = new ArrayList<>();

    public static synchronized AQAppEvents getInstance() {
        if (instance == null) {
            instance = new AQAppEvents();
        }
        return instance;
    }

    /**
     * Takes the platforms of this game activity and inits each.
     */
    public void init(AQEventsAdapter... list) {
        // Arrays.asList gives a fixed-size list backed by the passed array; a second init replaces
        // the adapters instead of adding to them.
        adapters = Arrays.asList(list);
        for (AQEventsAdapter a : adapters) {
            a.init();
        }
    }

    public void login(String uid) {
        for (AQEventsAdapter a : adapters) {
            a.login(uid);
        }
    }

    public void register(String uid) {
        for (AQEventsAdapter a : adapters) {
            a.register(uid);
        }
    }

    public void paySucess(AQPayParams params) {
        for (AQEventsAdapter a : adapters) {
            a.paySucess(params);
        }
    }

    public void payFail(AQPayParams params) {
        for (AQEventsAdapter a : adapters) {
            a.payFail(params);
        }
    }

    public void setEvent(ReloInfoData role) {
        for (AQEventsAdapter a : adapters) {
            a.setEvent(role);
        }
    }

    public void setEvent(String eventName) {
        for (AQEventsAdapter a : adapters) {
            a.setEvent(eventName);
        }
    }

    /**
     * The network and data are only logged; adapters receive just the event name.
     */
    public void onImpression(String network, JSONObject data) {
        AQLogUtil.iT(TAG, network + " impression " + data);
        setEvent("af_ad_view");
    }

    public void onAdClick(String network) {
        AQLogUtil.iT(TAG, network + " ad click");
        setEvent("af_ad_click");
    }
}
