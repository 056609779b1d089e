/*
 * Holds the detail of one store sign task: the task itself; its execution record with completion
 * time, confirmation and agency name; the items to sign for; and the photos. TerminalTask reuses
 * the list entity's task bean unchanged, so the detail and list screens read the task name and
 * times through the same getters.
 */
package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * 门店签收任务详情
 */
public class StoreSignTaskDetailEntity {

    private TerminalTask tbTerminalTask;
    private TerminalTaskExec tTerminalTaskExec;
    private List<ResultListBean> resultList;
    private List<ImgVoBean> img;

    public TerminalTask getTbTerminalTask() {
        return tbTerminalTask;
    }

    /**
     * Callers use this exact getter name, which is built from the field tTerminalTaskExec.
     */
    public TerminalTaskExec gettTerminalTaskExec() {
        return tTerminalTaskExec;
    }

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public List<ImgVoBean> getImg() {
        return img;
    }

    /**
     * The task itself: name, start and end time, as in the sign task list.
     */
    public static class TerminalTask extends StoreSignTaskListEntity.TerminalTaskVoBean {
    }

    public static class TerminalTaskExec {
        private long completeTime;
        /**
         * 确认签收：null 未确认, 0 否, 1 是
         */
        private Integer affirm;
        private String agencyName;

        public long getCompleteTime() {
            return completeTime;
        }

        /**
         * Boxed, so that null (not yet confirmed) differs from 0 (declined).
         */
        public Integer getAffirm() {
            return affirm;
        }

        public String getAgencyName() {
            return agencyName;
        }
    }

    public static class ResultListBean {
        private String name;
        private int num;
        private String unit;
        private String resTypeStr;

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }

        public String getUnit() {
            return unit;
        }

        public String getResTypeStr() {
            return resTypeStr;
        }
    }

    public static class ImgVoBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
