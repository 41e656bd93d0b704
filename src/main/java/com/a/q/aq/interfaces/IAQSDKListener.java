package com.a.q.aq.interfaces;

import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayResult;

/**
 * The game's listener for SDK results; failures arrive through onResult with a code.
 */
public interface IAQSDKListener {
    void onInitResult(AQInitResult result);

    void onLoginResult(AQLoginResult result);

    void onPayResult(AQPayResult result);

    void onAuthResult(boolean isAuth, int identityStatus, String msg, String callbackInfo);

    void onBindResult(long bindState);

    void onLogout();

    void onResult(int code, String msg);
}
