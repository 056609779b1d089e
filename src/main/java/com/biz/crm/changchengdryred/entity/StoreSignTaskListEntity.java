/*
 * Wraps a sign-in task as two parts, a per-terminal execution record and the task definition, and
 * adapts them to the shared task-list interface. Each interface method copes with either part
 * being null and falls back to an empty string, 0 or NOT_COMPLETED. The name and time come from
 * the task definition, while the status, request id and completion come from the execution record.
 * The nested beans are plain holders whose fields match the keys in the sample JSON above.
 */
package com.biz.crm.changchengdryred.entity;

import android.text.TextUtils;

import com.biz.crm.changchengdryred.able.BaseStoreTaskListable;

public class StoreSignTaskListEntity implements BaseStoreTaskListable {

    /**
     * tTerminalTaskExec : {"id":1,"taskId":"3","terminalId":1,"startTime":1476777863000,
     * "endTime":1476777867000,"status":5,"affirm":1,"completeTime":"","completeStatus":1}
     * tbTerminalTask : {"id":3,"name":"哈哈哈哈","startTime":1476611400000,"endTime":1476870600000}
     */

    private TerminalTaskExecVoBean tTerminalTaskExec;
    private TerminalTaskVoBean tbTerminalTask;

    public TerminalTaskExecVoBean gettTerminalTaskExec() {
        return tTerminalTaskExec;
    }

    public void settTerminalTaskExec(TerminalTaskExecVoBean tTerminalTaskExec) {
        this.tTerminalTaskExec = tTerminalTaskExec;
    }

    public TerminalTaskVoBean getTbTerminalTask() {
        return tbTerminalTask;
    }

    public void setTbTerminalTask(TerminalTaskVoBean tbTerminalTask) {
        this.tbTerminalTask = tbTerminalTask;
    }

    @Override
    public String getDisplayName() {
        // Returns an empty string when the task is missing or its name is null or empty.
        return tbTerminalTask != null && !TextUtils.isEmpty(tbTerminalTask.getName()) ? tbTerminalTask.getName() : "";
    }

    @Override
    public long getTime() {
        // Uses the end time of the task definition, not of the execution record, and 0 when the
        // task is missing.
        return tbTerminalTask != null ? tbTerminalTask.getEndTime() : 0;
    }

    @Override
    public int getStatus() {
        // A missing execution record yields 0, which getStatusText shows as 待执行.
        return tTerminalTaskExec != null ? tTerminalTaskExec.getStatus() : 0;
    }

    @Override
    public int getClassType() {
        return CLASS_TYPE_SIGN;
    }

    @Override
    public int getRequestId() {
        // The request id is the execution record id, not the task id; in the sample these are 1
        // and 3.
        return tTerminalTaskExec != null ? tTerminalTaskExec.getId() : 0;
    }

    @Override
    public int isCompleted() {
        // Only completeStatus 1 counts as completed. Unlike the display task, this never returns
        // UNKONW.
        return tTerminalTaskExec != null && tTerminalTaskExec.getCompleteStatus() == 1 ? COMPLETED : NOT_COMPLETED;
    }

    @Override
    public String getStatusText() {
        String tips = "";
        // status 状态： 0为未开始，1为进行中，2为已过期',
        int status = getStatus();
        // Statuses outside 0 to 2 give an empty label; the sample execution record has status 5,
        // which would show no text.
        switch (status) {
            case 0:
                tips = " <font color='#AB0033'>待执行</font> ";
                break;
            case 1:
                tips = " <font color='#4A90E2'>正在执行</font> ";
                break;
            case 2:
                tips = " <font color='#333333'>已过期</font> ";
                break;
        }
        return tips;
    }

    @Override
    public Integer getHuman() {
        // 签到人工排序 10
        return 10;

    }

    @Override
    public Integer getFinalStatus() {
        // Sign-in tasks have no early-completion flag here, so this is always null.
        return null;
    }


    /**
     * Execution state of the task for one terminal; in the sample, taskId 3 matches the id 3 of
     * the task definition.
     */
    public static class TerminalTaskExecVoBean {

        /**
         * id : 1
         * taskId : 3
         * terminalId : 1
         * startTime : 1476777863000
         * endTime : 1476777867000
         * status : 5
         * affirm : 1
         * completeTime :
         * completeStatus : 1
         */

        private int id;
        private int taskId;
        private int terminalId;
        private long startTime;
        private long endTime;
        private int status;
        private int affirm;
        private String completeTime;
        private int completeStatus;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public int getTerminalId() {
            return terminalId;
        }

        public void setTerminalId(int terminalId) {
            this.terminalId = terminalId;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getAffirm() {
            return affirm;
        }

        public void setAffirm(int affirm) {
            this.affirm = affirm;
        }

        public String getCompleteTime() {
            return completeTime;
        }

        public void setCompleteTime(String completeTime) {
            this.completeTime = completeTime;
        }

        public int getCompleteStatus() {
            return completeStatus;
        }

        public void setCompleteStatus(int completeStatus) {
            this.completeStatus = completeStatus;
        }
    }

    /**
     * Task definition that the execution record points to; the outer class reads only its name and
     * endTime.
     */
    public static class TerminalTaskVoBean {

        /**
         * id : 3
         * name : 哈哈哈哈
         * startTime : 1476611400000
         * endTime : 1476870600000
         */

        private int id;
        private String name;
        private long startTime;
        private long endTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }
}
