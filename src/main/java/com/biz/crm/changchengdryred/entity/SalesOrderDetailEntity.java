/*
 * Holds one sales order, its number and sale time, with a list of line items, each carrying
 * barcode content, name and series strings, three int fields and a fractional box number. All
 * members are plain getters and setters: nothing here validates, sums or converts the values, and
 * the list is stored and returned as the same reference given to the setter.
 */
package com.biz.crm.changchengdryred.entity;

import java.util.List;

public class SalesOrderDetailEntity {

    private String orderNumber;
    private long salesTime;
    /**
     * Null until set, because no empty list is created here; callers that iterate it must check
     * for null first.
     */
    private List<TerminalSalesDetailsInfoVOBean> terminalSalesDetailsInfoVO;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public long getSalesTime() {
        return salesTime;
    }

    public void setSalesTime(long salesTime) {
        this.salesTime = salesTime;
    }

    public List<TerminalSalesDetailsInfoVOBean> getTerminalSalesDetailsInfoVO() {
        return terminalSalesDetailsInfoVO;
    }

    public void setTerminalSalesDetailsInfoVO(List<TerminalSalesDetailsInfoVOBean> terminalSalesDetailsInfoVO) {
        // Keeps the caller's list itself, so later changes to that list show through the getter.
        this.terminalSalesDetailsInfoVO = terminalSalesDetailsInfoVO;
    }

    /**
     * One line item; this class assigns no meaning to its three ints or its double, so any mapping
     * of outType values is decided by the code that reads it.
     */
    public static class TerminalSalesDetailsInfoVOBean {

        private String barcodeContent;
        private String shopName;
        private int outType;
        private String shopSeries;
        private int shopNumber;
        private int baseNumber;
        /**
         * A double, unlike the int counts above, so it can hold fractional amounts.
         */
        private double standardBoxNum;

        public String getBarcodeContent() {
            return barcodeContent;
        }

        public void setBarcodeContent(String barcodeContent) {
            this.barcodeContent = barcodeContent;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public int getOutType() {
            return outType;
        }

        public void setOutType(int outType) {
            this.outType = outType;
        }

        public String getShopSeries() {
            return shopSeries;
        }

        public void setShopSeries(String shopSeries) {
            this.shopSeries = shopSeries;
        }

        public int getShopNumber() {
            return shopNumber;
        }

        public void setShopNumber(int shopNumber) {
            this.shopNumber = shopNumber;
        }

        public int getBaseNumber() {
            return baseNumber;
        }

        public void setBaseNumber(int baseNumber) {
            this.baseNumber = baseNumber;
        }

        public double getStandardBoxNum() {
            return standardBoxNum;
        }

        public void setStandardBoxNum(double standardBoxNum) {
            this.standardBoxNum = standardBoxNum;
        }
    }
}
