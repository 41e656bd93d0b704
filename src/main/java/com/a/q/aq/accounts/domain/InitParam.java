/*
 * Carries the area, channel, app ids and per-feature int switches read at startup; the FB and
 * Naver comments and TwitterLoginApi's check treat 1 as on, and some switches are public fields
 * while others go through getters.
 */
package com.a.q.aq.accounts.domain;

public class InitParam {

    public int openCreatorCode;
    private int area;

   /**
    * Area value for overseas, to compare with getArea().
    */
   public static class LoginArea{
        public static final int AREA_OVERSEA=2;//国外
   }

    private int openGoogleLogin;
    private int openTwitterLogin;
    private String channel;
    private String subAppId;
    /**
     * fb登录开关，1开，其他关
     */
    private int openFBLogin;
    /**
     * Naver login switch on.1 is on, the other is off
     */
    private int openNaver;
    private String appId;

    public int getOpenNaver() {
        return openNaver;
    }

    public void setOpenNaver(int openNaver) {
        this.openNaver = openNaver;
    }

    /**
     * Exposes the private appId field under the SDK app id name; setSDKAppId writes the same
     * field.
     */
    public String getSDKAppId() {
        return appId;
    }

    public void setSDKAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getOpenFBLogin() {
        return openFBLogin;
    }

    public void setOpenFBLogin(int openFBLogin) {
        this.openFBLogin = openFBLogin;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getOpenGoogleLogin() {
        return openGoogleLogin;
    }

    public void setOpenGoogleLogin(int openGoogleLogin) {
        this.openGoogleLogin = openGoogleLogin;
    }

    public int getOpenTwitterLogin() {
        return openTwitterLogin;
    }

    public void setOpenTwitterLogin(int openTwitterLogin) {
        this.openTwitterLogin = openTwitterLogin;
    }

    /**
     * The switches from here on are public fields with no accessors, read and written directly.
     */
    public int openLineLogin;
    public int openVkAccount;

    public int closeBindGameAccount;
    public int closeRegisterOwnAccount;

    public int open100DAccount;

    public int openGameAccount;

    public int openBindReward;

    public int openFloatView;
}
