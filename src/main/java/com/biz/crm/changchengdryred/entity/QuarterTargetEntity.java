/*
 * Mutable record of one quarter's sales against its target, with the year as text and the quarter
 * kept both as text and as an int.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * @describe: 季度达标
 */

public class QuarterTargetEntity {

    private String nowYear;
    /**
     * The text and numeric quarter fields are set separately, so nothing keeps them consistent.
     */
    private String nowUarterly;
    private int nowUarterlyNum;
    private double uarterlySales;
    private double uarterlyTarget;
    /**
     * Stored as given, not computed from uarterlySales and uarterlyTarget, and no scale such as 0
     * to 1 or percent is fixed here.
     */
    private double factSalesRate;

    public String getNowYear() {
        return nowYear;
    }

    public void setNowYear(String nowYear) {
        this.nowYear = nowYear;
    }

    public String getNowUarterly() {
        return nowUarterly;
    }

    public void setNowUarterly(String nowUarterly) {
        this.nowUarterly = nowUarterly;
    }

    public int getNowUarterlyNum() {
        return nowUarterlyNum;
    }

    public void setNowUarterlyNum(int nowUarterlyNum) {
        this.nowUarterlyNum = nowUarterlyNum;
    }

    public double getUarterlySales() {
        return uarterlySales;
    }

    public void setUarterlySales(double uarterlySales) {
        this.uarterlySales = uarterlySales;
    }

    public double getUarterlyTarget() {
        return uarterlyTarget;
    }

    public void setUarterlyTarget(double uarterlyTarget) {
        this.uarterlyTarget = uarterlyTarget;
    }

    public double getFactSalesRate() {
        return factSalesRate;
    }

    public void setFactSalesRate(double factSalesRate) {
        this.factSalesRate = factSalesRate;
    }
}
