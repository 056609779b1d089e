/*
 * Mutable record for one display task row: a name, a time span, status fields and an execution id.
 * Some status fields are primitive and default to 0, while aiSt, aiNd, human and finalStatus are
 * boxed and stay null until set, so readers must handle null before unboxing.
 */
package com.biz.crm.changchengdryred.entity;

public class DisplayTaskListEntity {

    private String name;
    private long startTime;
    private long endTime;
    /**
     * Primitive, so an unset status reads as 0 and cannot be told apart from a real 0.
     */
    private int exeStatus;
    /**
     * Boxed so absence is null; assigning a null getter result to an int throws
     * NullPointerException.
     */
    private Integer aiSt;
    private Integer aiNd;
    private Integer human;
    private int upLoad;
    private int exeId;
    private Integer finalStatus;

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

    public int getExeStatus() {
        return exeStatus;
    }

    public void setExeStatus(int exeStatus) {
        this.exeStatus = exeStatus;
    }

    public Integer getAiNd() {
        return aiNd;
    }

    public void setAiNd(Integer aiNd) {
        this.aiNd = aiNd;
    }

    public Integer getAiSt() {
        return aiSt;
    }

    public void setAiSt(Integer aiSt) {
        this.aiSt = aiSt;
    }

    public Integer getHuman() {
        return human;
    }

    public void setHuman(Integer human) {
        this.human = human;
    }

    public int getUpLoad() {
        return upLoad;
    }

    public void setUpLoad(int upLoad) {
        this.upLoad = upLoad;
    }

    public int getExeId() {
        return exeId;
    }

    public void setExeId(int exeId) {
        this.exeId = exeId;
    }

    public Integer getFinalStatus() {
        return finalStatus;
    }

    public void setFinalStatus(Integer finalStatus) {
        this.finalStatus = finalStatus;
    }
}
