/*
 * Parses the whole response body as JSON into a ResponseResult with one shared Gson, on the
 * network thread; a malformed body throws, and NetApiClient turns that into onError.
 */
package com.a.q.aq.accounts.iCallback;

import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.nets.okhttp.callback.Callback;
import com.google.gson.Gson;

import okhttp3.Response;

/**
 * 服务器返回的json解析为ResponseResult
 */
public abstract class GsonCallback extends Callback<ResponseResult> {
    private static final Gson GSON = new Gson();

    @Override
    public ResponseResult parseNetworkResponse(Response response, int id) throws Exception {
        return GSON.fromJson(response.body().string(), ResponseResult.class);
    }
}
