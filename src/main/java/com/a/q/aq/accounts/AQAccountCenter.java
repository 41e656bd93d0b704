/*
 * Keeps the process-wide InitParam and turns user-center results into SDK calls; the instance is
 * created lazily on first access.
 */
package com.a.q.aq.accounts;

import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;

/**
 * 账号模块入口：保存初始化参数，把用户中心的结果交给SDK
 */
public class AQAccountCenter {
    private static final String TAG = AQAccountCenter.class.getSimpleName();
    private static AQAccountCenter instance;
    /**
     * Starts as an empty InitParam, so a read before GameClientApi.init gets an object rather than
     * null.
     */
    private InitParam initParam = new InitParam();

    public static AQAccountCenter getInstance() {
        if (instance == null) {
            instance = new AQAccountCenter();
        }
        return instance;
    }

    public InitParam getInitParam() {
        return initParam;
    }

    public void setInitParam(InitParam initParam) {
        this.initParam = initParam;
    }

    /**
     * code 3: 已退出登录
     */
    public void sendUserCallback(UserResult userResult) {
        AQLogUtil.iT(TAG, "sendUserCallback code:" + userResult.code);
        // Every code other than 3 is only logged; only code 3 reaches AQSDK, as a logout.
        if (userResult.code == 3) {
            AQSDK.getInstance().onLogout();
        }
    }
}
