/*
 * Carries the detail of one anomaly report: what it concerns, its description, type code and
 * resolution text, plus three lists of photo URLs for the bottle, the scan and other errors.
 */
package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * 异常报告详情
 */
public class AnomalyDetailEntity {
    private String name;
    private String productName;
    private String content;
    /**
     * 0 scan says not our product, 1 QR damaged but digits complete, 2 other.
     */
    private int type;
    private String solveContent;
    /**
     * The three URL lists get no default here, so each may be null as well as empty.
     */
    private List<String> bottleImgUrls;
    private List<String> scanImgUrls;
    private List<String> otherErrorUrls;

    public String getName() {
        return name;
    }

    public String getProductName() {
        return productName;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getSolveContent() {
        return solveContent;
    }

    public List<String> getBottleImgUrls() {
        return bottleImgUrls;
    }

    public List<String> getScanImgUrls() {
        return scanImgUrls;
    }

    public List<String> getOtherErrorUrls() {
        return otherErrorUrls;
    }
}
