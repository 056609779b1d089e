/*
 * Holds a list of degrade applications as records, each giving the application id, the terminal's
 * code and sign, and the review status.
 */
package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * 终端降级如申请
 */

public class StoreDegradeListEntity {

    /**
     * The field is not initialised here, so callers see null until it is populated.
     */
    private List<StoreDegradeVoBean> records;

    public List<StoreDegradeVoBean> getRecords() {
        return records;
    }

    /**
     * One degrade application row; read its outcome through getStatus using the codes on the
     * status field.
     */
    public static class StoreDegradeVoBean {
        private int id;
        private String terminalCode;
        private String terminalSign;
        /**
         * 0 驳回, 1 通过, 2 待审核, 3 已取消
         */
        private int status;

        public int getId() {
            return id;
        }

        public String getTerminalCode() {
            return terminalCode;
        }

        public String getTerminalSign() {
            return terminalSign;
        }

        public int getStatus() {
            return status;
        }
    }
}
