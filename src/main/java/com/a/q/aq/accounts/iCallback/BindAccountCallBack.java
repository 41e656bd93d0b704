/*
 * Reports the outcome of a bind, with the new bind state, or a failure.
 */
package com.a.q.aq.accounts.iCallback;

public interface BindAccountCallBack {
    void bindSuccess(long bindState, boolean isFirstBind);

    void bindFail();
}
