package com.biz.crm.changchengdryred.entity;

/**
 * Target and sales of one month of the display-check targets.
 */
public class MonthTargetEntity {

    /**
     * Year and month arrive as strings; parse them before comparing or sorting.
     */
    private String year;
    private String month;
    private double target;
    private double sales;
    /**
     * Already a percentage.
     */
    private double factSalesRate;

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public double getTarget() {
        return target;
    }

    public double getSales() {
        return sales;
    }

    public double getFactSalesRate() {
        return factSalesRate;
    }
}
