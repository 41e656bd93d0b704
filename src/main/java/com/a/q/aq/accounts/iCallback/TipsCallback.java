/*
 * Two no-argument notifications, one for a left choice, one for a right.
 */
package com.a.q.aq.accounts.iCallback;

public interface TipsCallback {
    void onLeft();
    void onRight();
}
