/*
 * Describes one node of a region tree; a child links to its parent by matching pId to the parent's
 * id, and level gives its depth.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * 区域（省 level 2、市、区），pId 为上级区域 id
 */
public class AreaEntity {

    private String id;
    private String name;
    private int level;
    private String pId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public String getpId() {
        return pId;
    }
}
