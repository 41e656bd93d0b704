/*
 * Gson model of a server reply: a result block with a code and message, plus optional session,
 * user, ban and creator code parts; callers such as CreatorCodeManager check success() before
 * reading the rest.
 */
package com.a.q.aq.accounts.domain;

import com.google.gson.annotations.SerializedName;

public class ResponseResult {
    public Result result;
    public Session session;
    public User user;
    public BanDisplay banDisplay;
    public CreatorCodeData data;

    /**
     * True only when a result block arrived and its code is 2000; a missing result counts as
     * failure rather than throwing.
     */
    public boolean success() {
        return result != null && result.code == 2000;
    }

    public static class Result {
        /**
         * success 2000
         */
        @SerializedName("a")
        public int code;

        @SerializedName("b")
        public String message;

    }

    public static class Session {

        @SerializedName("a")
        public String token;
        @SerializedName("b")
        public String userId;
        @SerializedName("d")
        public String sessionId;

    }

    public static class User {

        @SerializedName("a")
        public String id;

        @SerializedName("j")
        public int type;

        @SerializedName("b")
        public String region;

        @SerializedName("d")
        public String name;

        @SerializedName("e")
        public String birthday;

        @SerializedName("k")
        public int flag;

        @SerializedName("f")
        public String avatar;

        @SerializedName("l")
        public String phone;

        @SerializedName("m")
        public String email;

        @SerializedName("o")
        public long createTime;

        @SerializedName("c")
        public long bindState;

        @SerializedName("n")
        public String language;

        @SerializedName("p")
        public String country;

        @SerializedName("r")
        public String token;

        @SerializedName("q")
        public int level;
        @SerializedName("s")
        public int status;
    }

    public static class BanDisplay {
        public String message;
        public String contactDetails;
        public int timeLeft;

    }
}
