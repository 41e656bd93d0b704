/*
 * Immutable login result for the game, holding user id, token, game id, channel and user name; all
 * five are set once in the constructor and only read afterwards.
 */
package com.a.q.aq.domain;

public class AQLoginResult {
    private final String uid, token, gameId, channel, userName;

    public AQLoginResult(String uid, String token, String gameId, String channel, String userName) {
        this.uid = uid;
        this.token = token;
        this.gameId = gameId;
        this.channel = channel;
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getGameId() {
        return gameId;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserName() {
        return userName;
    }
}
