/*
 * Holds one terminal status option as an id and its display name.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * 终端状态
 */
public class StoreStatusEntity {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
