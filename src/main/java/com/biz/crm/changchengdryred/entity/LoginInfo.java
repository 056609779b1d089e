/*
 * Holds the data of one login together with shared constants for user types and string result
 * codes; the instance part is a plain mutable record with no logic.
 */
package com.biz.crm.changchengdryred.entity;

public class LoginInfo {

    public static final String TOKEN = "TOKEN_TOKEN";

    /**
     * User types run from 1 to 3; the type field defaults to 0, which matches none of them until
     * set.
     */
    public static final int USER_TYPE_PHONE = 1;
    public static final int USER_TYPE_EMAIL = 2;
    public static final int USER_TYPE_ADMIN = 3;

    /**
     * Codes are strings, so they must be compared with equals, and leading zeros count: "0023"
     * differs from "23".
     */
    public static final String RESET_PASSWORD = "1004";
    public static final String UN_ACTIVE = "1003";               //终端未激活
    public static final String UN_ACTIVE_ADMIN = "1200";         //管理员终端未激活
    public static final String NEW_USER = "1006";
    public static final String OLD_USER_AGREEMENT = "3001";      //终端有协议，但是用户没有签署此协议
    public static final String NEW_USER_AGREEMENT = "3002";      //终端无卡协议，用户也没签协议
    public static final String TWO_LOGIN = "3008";
    public static final String NEW_USER_EMAIL = "0023";          //终端管理员用Email登陆

    private int userId;
    private String token;
    /**
     * Expiry and update times are raw longs; no unit is fixed and no comparison with the current
     * time is made here.
     */
    private long expireTime;
    private long updateTime;
    private String terminalName;
    private String headPicUrl;
    /**
     * Plain int with no check that it holds one of the USER_TYPE values.
     */
    private int type;

    /**
     * Boxed so it can be null when absent; unboxing a null result into an int throws
     * NullPointerException.
     */
    private Integer hasPermission;

    public Integer getHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(Integer hasPermission) {
        this.hasPermission = hasPermission;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
