/*
 * Holds the yearly sales-target statistics of one agreement together with a per-quarter breakdown.
 * The class only stores values through getters and setters and computes nothing, so totals and
 * rates arrive already calculated. The sample above shows the expected key names and the shape of
 * targetList.
 */
package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * 指标统计
 *
 */
public class StoreTargetEntity {

    // ------------------------------------------------------------
    // model 字段

    /**
     * agreementCode : A004988
     * agreementYear : 2017
     * startTime : 1483200000000
     * endTime : 1514735999000
     * salesTotal : 0
     * completionRate : 100
     * salesRateTotal : 0
     * targetTotal : 50000
     * completionTargetRate : 0
     * targetList : [{"year":2017,"quarter":1,"quarterSale":0,"isAfter":1,"completionRate":0,
     * "quarterTarget":100000},{"year":2017,"quarter":2,"quarterSale":100,"isAfter":1,
     * "completionRate":0,"quarterTarget":150000},{"year":2017,"quarter":3,"quarterSale":
     * 300,"isAfter":0,"completionRate":0,"quarterTarget":50000},{"year":2017,"quarter":4,
     * "quarterSale":500,"isAfter":0,"completionRate":0,"quarterTarget":400000}]
     */

    private String agreementCode;
    /**
     * Kept as a String, although the sample shows a bare number.
     */
    private String agreementYear;
    private long startTime;
    private long endTime;
    /**
     * Amounts and rates are doubles, so fractional values are kept. The sample has completionRate
     * 100 with salesTotal 0, so the rates are not derived here from the totals.
     */
    private double salesTotal;
    private double completionRate;
    private double salesRateTotal;
    private double targetTotal;
    private double completionTargetRate;
    /**
     * Null unless setTargetList is called or the incoming data supplies the list.
     */
    private List<TargetVoBean> targetList;


    public String getAgreementCode() {
        return agreementCode;
    }

    public void setAgreementCode(String agreementCode) {
        this.agreementCode = agreementCode;
    }

    public String getAgreementYear() {
        return agreementYear;
    }

    public void setAgreementYear(String agreementYear) {
        this.agreementYear = agreementYear;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public double getSalesTotal() {
        return salesTotal;
    }

    public void setSalesTotal(double salesTotal) {
        this.salesTotal = salesTotal;
    }

    public double getCompletionRate() {
        return completionRate;
    }

    public void setCompletionRate(double completionRate) {
        this.completionRate = completionRate;
    }

    public double getSalesRateTotal() {
        return salesRateTotal;
    }

    public void setSalesRateTotal(double salesRateTotal) {
        this.salesRateTotal = salesRateTotal;
    }

    public double getTargetTotal() {
        return targetTotal;
    }

    public void setTargetTotal(double targetTotal) {
        this.targetTotal = targetTotal;
    }

    public double getCompletionTargetRate() {
        return completionTargetRate;
    }

    public void setCompletionTargetRate(double completionTargetRate) {
        this.completionTargetRate = completionTargetRate;
    }

    public List<TargetVoBean> getTargetList() {
        return targetList;
    }

    public void setTargetList(List<TargetVoBean> targetList) {
        this.targetList = targetList;
    }

    /**
     * One entry per quarter; the sample lists quarters 1 to 4 of the same year, each with its own
     * sale and target.
     */
    public static class TargetVoBean {

        /**
         * year : 2017
         * quarter : 1
         * quarterSale : 0
         * isAfter : 1
         * completionRate : 0
         * quarterTarget : 100000
         */

        private int year;
        private int quarter;
        private double quarterSale;
        private int isAfter;
        private double completionRate;
        /**
         * The sample targetTotal of 50000 is not the sum of the quarterly targets (100000 + 150000
         * + 50000 + 400000 = 700000), so the total does not come from this list.
         */
        private double quarterTarget;
    }
}
