/*
 * Names one selectable application type for a customized service by numeric id and display name.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * 定制服务申请类型
 */
public class CSApplyTypeEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
