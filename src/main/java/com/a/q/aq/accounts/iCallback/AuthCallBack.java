package com.a.q.aq.accounts.iCallback;

import org.json.JSONObject;

/**
 * 第三方授权回调，json 含 thirdId、thirdToken，type 为 ThirdPlatFromType.index
 */
public interface AuthCallBack {
    void authSuccess(JSONObject json, int type);

    void authFailed();
}
