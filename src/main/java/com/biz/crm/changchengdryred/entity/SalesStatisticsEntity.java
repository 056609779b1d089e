package com.biz.crm.changchengdryred.entity;

/**
 * One row of the sales statistics: sales number of a series in one month.
 */
public class SalesStatisticsEntity {

    private String year;
    private String month;
    private String series;
    /**
     * Stored as a double, so fractional sales numbers keep their decimals; year and month are kept
     * as strings.
     */
    private double number;

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getSeries() {
        return series;
    }

    public double getNumber() {
        return number;
    }
}
