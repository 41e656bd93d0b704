package com.a.q.aq.accounts.constants;

/**
 * @Description 邀请码绑定状态
 */
public class CreatorCodeStatus {

    /**
     * 未绑定
     */
    public static final int UNBIND = 0;

    /**
     * 已绑定
     */
    public static final int BOUND = 1;

    /**
     * 已解绑
     */
    public static final int UNBUNDLED = 2;
}
