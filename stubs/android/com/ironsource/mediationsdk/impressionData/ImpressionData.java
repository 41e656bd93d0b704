// Stand-in for the IronSource impression record: the values of one shown ad, read from its JSON.
package com.ironsource.mediationsdk.impressionData;

import org.json.JSONObject;

public class ImpressionData {
    private final JSONObject allData;

    public ImpressionData(JSONObject allData) {
        this.allData = allData;
    }

    public JSONObject getAllData() {
        return allData;
    }

    public String getAdNetwork() {
        return allData.optString("adNetwork", null);
    }

    public String getInstanceId() {
        return allData.optString("instanceId", null);
    }

    public String getAuctionId() {
        return allData.optString("auctionId", null);
    }

    public String getAdUnit() {
        return allData.optString("adUnit", null);
    }

    /** Null when the network gave no revenue. */
    public Double getRevenue() {
        return allData.has("revenue") ? allData.optDouble("revenue") : null;
    }
}
