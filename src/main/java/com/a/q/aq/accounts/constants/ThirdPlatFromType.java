/*
 * By that rule, FB sets bit value 2 and Twitter sets 4.
 */
package com.a.q.aq.accounts.constants;

/**
 * 第三方平台，绑定状态中占 1 << index 位（第 1 位是GAME账号）
 */
public enum ThirdPlatFromType {
    FB(1), Twitter(2);

    public final int index;

    ThirdPlatFromType(int index) {
        this.index = index;
    }
}
