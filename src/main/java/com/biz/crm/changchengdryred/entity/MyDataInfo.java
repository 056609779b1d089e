/*
 * Mutable record of one terminal's profile together with a head picture URL, user name and phone,
 * all set and read through plain accessors. All fields but one are strings, so values such as
 * type, channel and level are kept as given, with no parsing or checks.
 */
package com.biz.crm.changchengdryred.entity;

public class MyDataInfo {

    private String terminalName;
    /**
     * terminalCode is a string, so leading zeros and letters are kept.
     */
    private String terminalCode;
    private String terminalType;
    private String terminalChannel;
    private String terminalLevel;
    /**
     * The only numeric field; it is 0 until set, so an unset time cannot be told apart from time
     * zero.
     */
    private long activateTime;
    /**
     * license and licenseName are separate strings with no link enforced between them.
     */
    private String license;
    private String licenseName;
    private String licenseAddress;
    /**
     * actualAddress is stored separately from licenseAddress, so the two may differ.
     */
    private String actualAddress;
    
    /**
     * These three sit apart from the terminal fields and are filled independently of them; each is
     * null until set.
     */
    private String headPicUrl;
    private String userName;
    private String userTel;

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerminalChannel() {
        return terminalChannel;
    }

    public void setTerminalChannel(String terminalChannel) {
        this.terminalChannel = terminalChannel;
    }

    public String getTerminalLevel() {
        return terminalLevel;
    }

    public void setTerminalLevel(String terminalLevel) {
        this.terminalLevel = terminalLevel;
    }

    public long getActivateTime() {
        return activateTime;
    }

    public void setActivateTime(long activateTime) {
        this.activateTime = activateTime;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLicenseAddress() {
        return licenseAddress;
    }

    public void setLicenseAddress(String licenseAddress) {
        this.licenseAddress = licenseAddress;
    }

    public String getActualAddress() {
        return actualAddress;
    }

    public void setActualAddress(String actualAddress) {
        this.actualAddress = actualAddress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }
}
