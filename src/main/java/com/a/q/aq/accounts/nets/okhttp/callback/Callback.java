/*
 * Base of every request callback: onBefore and onAfter are optional hooks that do nothing here,
 * while subclasses must parse the body and handle success and failure; NetApiClient.post drives
 * the calls.
 */
package com.a.q.aq.accounts.nets.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调：onBefore，然后 onResponse 或 onError，最后 onAfter，都在主线程
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /**
     * 在网络线程解析返回内容
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
