package com.biz.crm.changchengdryred.entity;

/**
 * One step of a shop's growth trail: when it happened and the level reached.
 */
public class StoreTrailEntity {

    /**
     * When the shop reached levelName.
     */
    private long createTime;
    private String levelName;

    public long getCreateTime() {
        return createTime;
    }

    public String getLevelName() {
        return levelName;
    }
}
