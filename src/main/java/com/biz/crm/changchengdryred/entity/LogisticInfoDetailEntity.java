/*
 * Supports displaying a waybill's detail; each goods line keeps its name, quantity, activity theme
 * and remarks as strings.
 */
package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * Detail of one waybill: its number, delivery time and the goods it carries.
 */
public class LogisticInfoDetailEntity {

    private String waybillNum;
    private String deliveryTime;
    /**
     * goodsVos gets no default here, so it may be null as well as empty.
     */
    private List<GoodsVosBean> goodsVos;

    public String getWaybillNum() {
        return waybillNum;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public List<GoodsVosBean> getGoodsVos() {
        return goodsVos;
    }

    /**
     * One goods line of the waybill.
     */
    public static class GoodsVosBean {

        private String goodsName;
        /**
         * goodsNum is a string, so quantities are shown as given and are not summed here.
         */
        private String goodsNum;
        private String activityTheme;
        private String remarks;

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsNum() {
            return goodsNum;
        }

        public String getActivityTheme() {
            return activityTheme;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
