/*
 * Holds the creator code state the server returns, with helpers that read the bind and popup
 * fields.
 */
package com.a.q.aq.accounts.domain;

import com.a.q.aq.accounts.constants.CreatorCodeStatus;

/**
 * @Description 服务器返回的邀请码数据
 */
public class CreatorCodeData {
    public String creatorCode;
    // 0-未绑定  1-已绑定  2-已解绑
    public int bindStatus;
    // 是否弹出提示框，0-不弹出 1-弹出
    public int popupSwitch;
    // 弹出提示信息
    public String popupMessage;
    // 规则信息
    public String ruleMessage;
    // 可自主解绑时间
    public String allowUnbindDate;
    // 自动解绑时间
    public String autoUnbindDate;

    public boolean needShowPopup() {
        return popupSwitch == 1;
    }

    public boolean unbundled() {
        return bindStatus == CreatorCodeStatus.UNBUNDLED;
    }

    /**
     * Counts any status other than UNBIND as bound, so an unbundled code (2) also returns true
     * here.
     */
    public boolean bound() {
        return bindStatus != CreatorCodeStatus.UNBIND;
    }
}
