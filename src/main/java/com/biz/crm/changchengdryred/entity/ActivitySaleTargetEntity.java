/*
 * Keeps one row of an activity sales-target table; the target, count and proportion are strings,
 * so nothing here parses or formats them.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * 活动销量目标（表格一行）
 */
public class ActivitySaleTargetEntity {
    private String productName;
    private String targetNum;
    private String count;
    private String proportion;

    public String getProductName() {
        return productName;
    }

    public String getTargetNum() {
        return targetNum;
    }

    public String getCount() {
        return count;
    }

    public String getProportion() {
        return proportion;
    }
}
