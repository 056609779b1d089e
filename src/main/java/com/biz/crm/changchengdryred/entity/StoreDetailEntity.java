/*
 * Holds the detail of one terminal as plain values: name and code, type, channel and level as
 * text, an activation time as a long, license name, license and license address strings, an actual
 * address, a user name and phone, and a picture URL string. Every member is a getter or setter
 * that stores or returns its field as given, with no parsing, validation or formatting.
 */
package com.biz.crm.changchengdryred.entity;

public class StoreDetailEntity {

    private String terminalName;
    private String terminalCode;
    /**
     * Type, channel and level are held as text rather than ids, and this class does no lookup
     * between the two.
     */
    private String terminalType;
    private String terminalChannel;
    private String terminalLevel;
    /**
     * The only field that is not a string; it reads as 0 until set.
     */
    private long activateTime;
    private String licenseName;
    private String license;
    /**
     * licenseAddress and actualAddress are separate fields, and nothing here links or compares
     * them.
     */
    private String licenseAddress;
    private String actualAddress;
    private String userName;
    private String userTel;
    /**
     * Stored only as a string; nothing here loads, parses or checks it.
     */
    private String headPicUrl;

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
