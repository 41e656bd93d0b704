/*
 * Mutable bean for the game's role: identity, zone and server, level, VIP, balance, power, party,
 * profession, gender, friend count and creation time. Most fields can only be written from this
 * class; just role id, server id, role level and call type have getters.
 */
package com.a.q.aq.domain;

/**
 * The game's role as last reported by setEvent; callType is the event type.
 */
public class ReloInfoData {
    /**
     * roleLevel is a String, so its format is whatever the caller passes, e.g. "10".
     */
    private String roleID, roleName, zoneId, zoneName, serverID, serverName, roleLevel, partyname, professionid, profession, gender;
    /**
     * Each int stays 0 until its setter is called.
     */
    private int vip, remainingSum, power, partyid, friendCount;
    /**
     * Stored as a long, so it can hold a millisecond timestamp; the unit is whatever the caller
     * passes.
     */
    private long roleCTime;
    /**
     * Read back through getCallType; it is 0 until set.
     */
    private int callType;

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setRemainingSum(int remainingSum) {
        this.remainingSum = remainingSum;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setPartyid(int partyid) {
        this.partyid = partyid;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getCallType() {
        return callType;
    }
}
