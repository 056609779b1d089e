package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * Detail of one display task: its dates and display type, the display rows per series, the audit
 * results, the sample photos and the photos or video already uploaded.
 */
public class DisplayTaskDetailEntity {

    private String name;
    private long startTime;
    private long endTime;
    /**
     * A string as sent, unlike the long startTime and endTime.
     */
    private String upPicTime;
    /**
     * "货架" (shelf) allows a video.
     */
    private String displayName;
    private int displayTotal;
    private int totalSkuNum;
    private int aiSt;
    private int aiNd;
    /**
     * Integer rather than int, so a missing audit result stays null instead of reading as 0.
     * Callers must check for null before unboxing.
     */
    private Integer human;
    /**
     * Also an Integer, with the same null check needed before unboxing.
     */
    private Integer finalStatus;
    private String info;
    private String result;
    private String content;
    /**
     * Sample photo URLs.
     */
    private List<String> iurl;
    /**
     * Uploaded photo and video URLs.
     */
    private List<String> imgUrl;
    private List<TerminalDisplaySplitVoListBean> terminalDisplaySplitVo;

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getUpPicTime() {
        return upPicTime;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDisplayTotal() {
        return displayTotal;
    }

    public int getTotalSkuNum() {
        return totalSkuNum;
    }

    public int getAiSt() {
        return aiSt;
    }

    public int getAiNd() {
        return aiNd;
    }

    public Integer getHuman() {
        return human;
    }

    public Integer getFinalStatus() {
        return finalStatus;
    }

    public String getInfo() {
        return info;
    }

    public String getResult() {
        return result;
    }

    public String getContent() {
        return content;
    }

    public List<String> getIurl() {
        return iurl;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public List<TerminalDisplaySplitVoListBean> getTerminalDisplaySplitVo() {
        return terminalDisplaySplitVo;
    }

    /**
     * One display row: a series with its display and SKU numbers.
     */
    public static class TerminalDisplaySplitVoListBean {

        private String seriesName;
        /**
         * Kept as strings as sent. Parse them before doing any arithmetic.
         */
        private String displayNum;
        private String skuNum;

        public String getSeriesName() {
            return seriesName;
        }

        public String getDisplayNum() {
            return displayNum;
        }

        public String getSkuNum() {
            return skuNum;
        }
    }
}
