/*
 * Plain mutable record tying one product code to a target count and a sales count under an integer
 * sales type, filled and read only through its setters and getters.
 */
package com.biz.crm.changchengdryred.entity;

public class ActivityTargetEntity {

    /**
     * No sales type values are defined here; it defaults to 0 until set.
     */
    private int salesType;
    private long targetNum;
    private long salesNum;
    private String productCode;

    public int getSalesType() {
        return salesType;
    }

    public void setSalesType(int salesType) {
        this.salesType = salesType;
    }

    public long getTargetNum() {
        return targetNum;
    }

    public void setTargetNum(long targetNum) {
        this.targetNum = targetNum;
    }

    public long getSalesNum() {
        return salesNum;
    }

    public void setSalesNum(long salesNum) {
        this.salesNum = salesNum;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
