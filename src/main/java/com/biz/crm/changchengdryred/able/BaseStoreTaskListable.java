package com.biz.crm.changchengdryred.able;

/**
 * 门店所有任务统一的一条数据结构
 */
public interface BaseStoreTaskListable {
    /**
     * 陈列
     */
    int CLASS_TYPE_DISPLAY = 0;

    /**
     * 签到
     */
    int CLASS_TYPE_SIGN = 1;

    /**
     * 未完成
     */
    int NOT_COMPLETED = 0;

    /**
     * 已完成
     */
    int COMPLETED = 1;

    /**
     * 未知
     */
    int UNKONW = -1;


    /**
     * 任务类型（陈列/签到）
     */
    int getClassType();

    /**
     * 返回任务表id
     */
    int getRequestId();


    /**
     * 任务时间
     */
    long getTime();

    /**
     * 人员
     */
    Integer getHuman();


    /**
     * 显示名称
     * @return
     */
    String getDisplayName();

    /**
     * 显示状态  1 2 3 等等 详细点由自己定义
     * @return
     */
    int getStatus();

    /**
     * 状态（文字显示）
     * @return
     */
    String getStatusText();

    /***
     * 是否已完成
     * @return
     */
    int isCompleted();

    /**
     * 核实结果
     * @return
     */
    Integer getFinalStatus();


}
