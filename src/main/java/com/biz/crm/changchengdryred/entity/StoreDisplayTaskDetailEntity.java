/*
 * Holds the detail of one in-store display task: the execution record with its review outcomes and
 * photos, the latest photo, the display type, and per-series product counts with their totals. The
 * nested beans are plain holders read through getters. ImgVoBean is shared by latestImg and by the
 * execution's imgList, so both give a url and a createDate.
 */
package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * 店内陈列任务详情
 */
public class StoreDisplayTaskDetailEntity {

    private DisplayExecVoBean displayExec;
    private ImgVoBean latestImg;
    private DisplayVoBean display;
    private List<ProductListBean> productList;
    /**
     * totalNum and totalSkuNum are kept as delivered; nothing here sums productList to produce
     * them.
     */
    private int totalNum;
    private int totalSkuNum;

    public DisplayExecVoBean getDisplayExec() {
        return displayExec;
    }

    public ImgVoBean getLatestImg() {
        return latestImg;
    }

    public DisplayVoBean getDisplay() {
        return display;
    }

    public List<ProductListBean> getProductList() {
        return productList;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getTotalSkuNum() {
        return totalSkuNum;
    }

    public static class DisplayExecVoBean {
        private String name;
        private long startTime;
        private long endTime;
        /**
         * 人工审核：null 未审核, 0 不合格, 1 合格, 2 待审核
         */
        private Integer human;
        private int status;
        private String info;
        /**
         * 终审：null 未审核, 0 不合格, 1 合格, 2 待审核
         */
        private Integer finalStatus;
        private String result;
        private List<ImgVoBean> imgList;

        public String getName() {
            return name;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        /**
         * Integer rather than int, so that null (not yet reviewed) stays apart from 0 (failed);
         * unboxing it without a null check throws.
         */
        public Integer getHuman() {
            return human;
        }

        public int getStatus() {
            return status;
        }

        public String getInfo() {
            return info;
        }

        /**
         * Boxed for the same reason as getHuman: null means not reviewed yet, which 0 cannot
         * express.
         */
        public Integer getFinalStatus() {
            return finalStatus;
        }

        public String getResult() {
            return result;
        }

        public List<ImgVoBean> getImgList() {
            return imgList;
        }
    }

    public static class ImgVoBean {
        private String url;
        private long createDate;

        public String getUrl() {
            return url;
        }

        public long getCreateDate() {
            return createDate;
        }
    }

    public static class DisplayVoBean {
        private String displayTypeStr;

        public String getDisplayTypeStr() {
            return displayTypeStr;
        }
    }

    public static class ProductListBean {
        private String seriesName;
        private int displayNum;
        private String skuNum;

        public String getSeriesName() {
            return seriesName;
        }

        public int getDisplayNum() {
            return displayNum;
        }

        /**
         * skuNum is a String while displayNum is an int, so callers converting it must handle null
         * or non-numeric text.
         */
        public String getSkuNum() {
            return skuNum;
        }
    }
}
