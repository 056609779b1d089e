/*
 * Lists one anomaly report with its id, creation time, submitter details and handled flag.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * 异常报告列表条目
 */
public class AnomalyListEntity {
    private int id;
    private String name;
    /**
     * createTime and submitManCount are strings, so no date or number formatting is done here.
     */
    private String createTime;
    private String submitManName;
    private String submitManCount;
    /**
     * 0 = not handled, 1 = handled.
     */
    private int solve;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSubmitManName() {
        return submitManName;
    }

    public String getSubmitManCount() {
        return submitManCount;
    }

    public int getSolve() {
        return solve;
    }
}
