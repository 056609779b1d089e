/*
 * Holds a sales target summary for one agreement: code and year strings, start and end times as
 * longs, six double totals and rates, and a list of per-quarter entries. Each quarter entry holds
 * its year and quarter numbers, an int flag, and its own target, sale and rate doubles. Every
 * member is a plain accessor; none computes a rate from a target and a sale, so the summary and
 * quarter figures are only as consistent as whoever sets them.
 */
package com.biz.crm.changchengdryred.entity;

import java.util.List;

public class SalesTargetEntity {

    private String agreementCode;
    /**
     * A string here, while each quarter entry holds its year as an int, so matching the two needs
     * a conversion done by the caller.
     */
    private String agreementYear;
    private long startTime;
    private long endTime;
    private double salesTotal;
    /**
     * Stored as given and not computed from salesTotal and targetTotal; an unset double reads as
     * 0.0.
     */
    private double completionRate;
    private double salesRateTotal;
    /**
     * Its accessors sit at the end of the class, after those of targetList, not beside the other
     * totals.
     */
    private double yearTargetTotal;
    private double targetTotal;
    private double completionTargetRate;
    /**
     * Null until set, because no empty list is created here; the setter keeps the caller's list
     * reference.
     */
    private List<QuarterSalesVOBean> targetList;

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

    public List<QuarterSalesVOBean> getTargetList() {
        return targetList;
    }

    public void setTargetList(List<QuarterSalesVOBean> targetList) {
        this.targetList = targetList;
    }

    public double getYearTargetTotal() {
        return yearTargetTotal;
    }

    public void setYearTargetTotal(double yearTargetTotal) {
        this.yearTargetTotal = yearTargetTotal;
    }

    /**
     * One quarter's figures, taken as set, with no check that quarter lies in any range.
     */
    public static class QuarterSalesVOBean {

        private int year;
        /**
         * An int with no values defined in this class; what its values mean is decided by the code
         * that reads it.
         */
        private int isAfter;
        private int quarter;
        /**
         * Independent of the outer completionRate; the two are separate fields that only share a
         * name.
         */
        private double completionRate;
        private double quarterTarget;
        private double quarterSale;

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getIsAfter() {
            return isAfter;
        }

        public void setIsAfter(int isAfter) {
            this.isAfter = isAfter;
        }

        public int getQuarter() {
            return quarter;
        }

        public void setQuarter(int quarter) {
            this.quarter = quarter;
        }

        public double getCompletionRate() {
            return completionRate;
        }

        public void setCompletionRate(double completionRate) {
            this.completionRate = completionRate;
        }

        public double getQuarterTarget() {
            return quarterTarget;
        }

        public void setQuarterTarget(double quarterTarget) {
            this.quarterTarget = quarterTarget;
        }

        public double getQuarterSale() {
            return quarterSale;
        }

        public void setQuarterSale(double quarterSale) {
            this.quarterSale = quarterSale;
        }
    }
}
