package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * 终端列表
 */
public class StoreListEntity {

    private List<RecordVoBean> records;

    /**
     * The rows are RecordVoBean, which also fit every place typed as SalesUserLinkTerminalBean.
     */
    public List<RecordVoBean> getRecords() {
        return records;
    }

    /**
     * A terminal row as the terminal-picking lists bind it.
     */
    public static class SalesUserLinkTerminalBean {
        private int terminalId;
        private String sign;
        private String code;
        private String levelIdStr;
        private String signPic;
        /**
         * Integer because null means not activated, distinct from 0 (cancelled); check for null
         * before unboxing.
         */
        private Integer status;

        public int getTerminalId() {
            return terminalId;
        }

        public String getSign() {
            return sign;
        }

        public String getCode() {
            return code;
        }

        public String getLevelIdStr() {
            return levelIdStr;
        }

        public String getSignPic() {
            return signPic;
        }

        /**
         * null 未激活, 0 注销, 1 冻结, 2 启用
         */
        public Integer getStatus() {
            return status;
        }
    }

    /**
     * A terminal row of the store lists; it is also a SalesUserLinkTerminalBean, so the lists that
     * bind that type can take these rows.
     */
    public static class RecordVoBean extends SalesUserLinkTerminalBean {
        /**
         * The row's own id, separate from the inherited terminalId; keep them apart when passing
         * ids on.
         */
        private int id;
        private String typeIdStr;
        private String lat;
        private String lng;
        private String actualAddress;

        public int getId() {
            return id;
        }

        public String getTypeIdStr() {
            return typeIdStr;
        }

        /**
         * Coordinates are strings; parse them before using them as numbers.
         */
        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getActualAddress() {
            return actualAddress;
        }
    }
}
