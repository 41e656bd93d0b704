/*
 * A plain holder; AQAccountCenter.sendUserCallback reads its code.
 */
package com.a.q.aq.accounts.domain;

/**
 * 用户中心的结果，code 3 = 已退出登录
 */
public class UserResult {
    public int code;
}
