/*
 * Holds the rows of the terminal task list. Each row names a terminal by id, code and sign, and
 * counts its unfinished display and sign tasks together with its yearly progress.
 */
package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * 终端任务列表
 */
public class StoreTaskListEntity {

    private List<StoreTaskVoBean> rows;

    public List<StoreTaskVoBean> getRows() {
        return rows;
    }

    public static class StoreTaskVoBean {
        private int terminalId;
        private String terminalCode;
        private String sign;
        /**
         * 未完成陈列任务数
         */
        private int displayCount;
        /**
         * 未完成签收任务数
         */
        private int taskCount;
        /**
         * 年度进度（0-1）
         */
        private double processPercent;

        public int getTerminalId() {
            return terminalId;
        }

        public String getTerminalCode() {
            return terminalCode;
        }

        public String getSign() {
            return sign;
        }

        public int getDisplayCount() {
            return displayCount;
        }

        public int getTaskCount() {
            return taskCount;
        }

        /**
         * The value is a fraction, so 0.75 means three quarters; multiply it by 100 before showing
         * it as a percent.
         */
        public double getProcessPercent() {
            return processPercent;
        }
    }
}
