/*
 * Read-only holder for the terminal details found by a phone number: the manager, license, name
 * and actual address.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * 按手机号查到的终端信息
 */
public class TerminalInfoEntity {

    private String manager;
    private String license;
    private String name;
    private String actualAddress;

    public String getManager() {
        return manager;
    }

    public String getLicense() {
        return license;
    }

    public String getName() {
        return name;
    }

    public String getActualAddress() {
        return actualAddress;
    }
}
