/*
 * Holds a list of sale-ban applications as records. Each row gives the application's id and review
 * status alongside the terminal's sign, code, level name, picture and own status.
 */
package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * 终端禁售列表
 */
public class StoreForbbidenListEntity {

    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {
        private int id;
        private String terminalSign;
        private String terminalCode;
        private String levelName;
        private String terminalPic;
        /**
         * 审核状态：0 驳回, 1 通过, 2 待审核, 3 已取消
         */
        private int status;
        /**
         * 终端状态：null 未激活, 0 注销, 1 冻结, 2 启用
         */
        private Integer terminalStatus;

        public int getId() {
            return id;
        }

        public String getTerminalSign() {
            return terminalSign;
        }

        public String getTerminalCode() {
            return terminalCode;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getTerminalPic() {
            return terminalPic;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Boxed Integer, so that null (not activated) is kept distinct from 0 (deregistered);
         * unboxing it into an int without a null check throws.
         */
        public Integer getTerminalStatus() {
            return terminalStatus;
        }
    }
}
