/*
 * Holds one display task for a terminal and adapts it to the shared task-list interface, so one
 * list can hold it beside other task kinds. Plain setters fill the fields, and the interface
 * methods then derive the name, time, completion state and coloured status label from them.
 * isCompleted and getStatusText both read status, so a change to the status codes must be made in
 * both.
 */
package com.biz.crm.changchengdryred.entity;

import com.biz.crm.changchengdryred.able.BaseStoreTaskListable;

/**
 * 终端陈列任务列表
 *
 */
public class StoreDisplayTaskListEntity implements BaseStoreTaskListable {


    /**
     * id
     */
    private int id;
    /**
     * 终端id
     */
    private int terminalId;
    /**
     * 大区编码
     */
    private int bigarea;
    /**
     * 名称
     */
    private String name;
    /**
     * 开始时间
     */
    private long startTime;
    /**
     * 结束时间
     */
    private long endTime;
    /**
     * 有3，4上传照片
     */
    private int upload;
    /**
     * "status": 0, //0新建，1待执行（待分配），2执行中,3执行完成，4终止，5作废”;
     */
    private int status;


    /**
     * 是否大区同时维护经销商
     * 1 是
     */
    private Integer human;

    /**
     * 是否提前完成
     * 1 是
     */
    private Integer finalStatus;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public int getBigarea() {
        return bigarea;
    }

    public void setBigarea(int bigarea) {
        this.bigarea = bigarea;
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

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }


    public void setHuman(Integer human) {
        this.human = human;
    }

    public void setFinalStatus(Integer finalStatus) {
        this.finalStatus = finalStatus;
    }

    @Override
    public String getDisplayName() {
        // A null name becomes an empty string, so callers can show it without a null check.
        return name != null ? name : "";
    }

    @Override
    public long getTime() {
        // The list time is the end time; startTime is not exposed through the interface.
        return endTime;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public int getClassType() {
        return CLASS_TYPE_DISPLAY;
    }

    @Override
    public int getRequestId() {
        return id;
    }

    @Override
    public int isCompleted() {
        // The result stays UNKONW unless a branch matches. With upload 1, statuses 2, 3 and 4
        // count as completed; with any other upload value, only statuses 2 and 4 give
        // NOT_COMPLETED. For example, upload 0 with status 3 returns UNKONW, and so does upload 1
        // with status 5.
        int result = UNKONW;
        if (upload == 1) {
            if (status == 3 || status == 2 || status == 4) {
                result = COMPLETED;
            }
        } else {
            if (status == 2 || status == 4) {
                result = NOT_COMPLETED;
            }
        }

        return result;
    }

    @Override
    public String getStatusText() {
        // Returns HTML font markup with a colour for statuses 2 to 5; statuses 0 and 1, and any
        // other value, give an empty string.
        String tips = "";
        switch (status) {
            case 2:
                tips = " <font color='#4A90E2'>正在执行</font> ";
                break;
            case 3:
                tips = " <font color='#369E2B'>已完成</font> ";
                break;
            case 4:
                tips = " <font color='#333333'>已过期</font> ";
                break;
            case 5:
                tips = " <font color='#333333'>已作废</font> ";
                break;

        }
        return tips;
    }

    @Override
    public Integer getHuman() {
        // This is null until setHuman is called, because the field is a boxed Integer.
        return human;
    }

    @Override
    public Integer getFinalStatus() {
        return finalStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
