/*
 * Read-only holder for one shop type's id, code, name and status; with no setters, its values come
 * only from however the object is populated.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * 门店类型；status 2 为可用
 */
public class ShopTypeEntity {

    private String id;
    private String code;
    private String name;
    private int status;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }
}
