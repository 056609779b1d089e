/*
 * Mutable record of one agreement's progress: a code, a time span, and target, sales and
 * completion figures, all set and read through plain accessors.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * @describe: 协议达标
 */

public class AgreementTargetEntity {

    private String agreementCode;
    /**
     * Start and end are raw long values with no unit or ordering enforced here, so end may come
     * before start if set that way.
     */
    private long startTime;
    private long endTime;
    private double targetTotal;
    private double salesTotal;
    /**
     * Stored as given, not derived from salesTotal and targetTotal, so the three figures can
     * disagree if they are set separately.
     */
    private double completionRate;

    public String getAgreementCode() {
        return agreementCode;
    }

    public void setAgreementCode(String agreementCode) {
        this.agreementCode = agreementCode;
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

    public double getTargetTotal() {
        return targetTotal;
    }

    public void setTargetTotal(double targetTotal) {
        this.targetTotal = targetTotal;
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
}
