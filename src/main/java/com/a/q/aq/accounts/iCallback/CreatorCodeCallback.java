/*
 * Reports a bind or unbind: a success value, or a failure code and message.
 */
package com.a.q.aq.accounts.iCallback;

/**
 * 创作者代码回调
 **/
public interface CreatorCodeCallback<T> {
    void success(T result);

    void fail(String code, String msg);
}
