/*
 * Read-only holder for app update information: a name and version, Android download and web
 * addresses, and an iOS version and address.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * 版本更新信息
 */
public class UpdataAPPEntity {

    private String name;
    /**
     * version is a String, so comparing it with the installed version needs parsing rather than a
     * numeric comparison.
     */
    private String version;
    private String androidUrl;
    private String androidWebUrl;
    private String iosVersion;
    private String iosUrl;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public String getAndroidWebUrl() {
        return androidWebUrl;
    }

    public String getIosVersion() {
        return iosVersion;
    }

    public String getIosUrl() {
        return iosUrl;
    }
}
