/*
 * Holds the application record as plain fields: ids for the terminal, the salesman and the
 * auditor, current and target values for type, level and channel, creation and audit times, a
 * status int, and display strings for the types and levels. Every member is a getter or setter, so
 * nothing here parses, validates or links one field to another. The current type and level ids are
 * ints while their target counterparts are strings, so comparing a current id with a target id
 * needs a conversion done by the caller.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * 终端降级申请
 */

public class StoreDegradeDetailEntity {

    private int id;
    private String terminalId;
    /**
     * An int, while targetTerminalTypeId below is a String; the same mismatch holds for the two
     * level ids.
     */
    private int terminalTypeId;
    private String targetTerminalTypeId;
    private int terminalLevelId;
    private String targetTerminalLevelId;
    /**
     * Unlike type and level, both the current and the target channel ids are strings.
     */
    private String terminalChannelId;
    private String targetTerminalChannelId;
    /**
     * A free string; no set of allowed values is defined here.
     */
    private String type;
    private String salesmanId;
    /**
     * A raw long with no conversion or formatting in this class; auditTime is stored the same way.
     */
    private long createTime;
    private String notice;
    /**
     * Kept apart from salesmanId, and nothing here checks whether the two differ.
     */
    private String auditManId;
    private long auditTime;
    /**
     * An int whose values this class does not define; when unset it reads as 0.
     */
    private int status;
    /**
     * A separate field next to terminalCode and terminalSign; this class never fills it from
     * either of them.
     */
    private String signOrCode;
    private String terminalCode;
    private String terminalSign;
    /**
     * The four Str fields are text set alongside the ids, not derived from them here, so an id and
     * its text can disagree if only one of them is set.
     */
    private String targetTerminalTypeStr;
    private String terminalLevelStr;
    private String terminalTypeStr;
    private String targetTerminalLevelStr;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public int getTerminalTypeId() {
        return terminalTypeId;
    }

    public void setTerminalTypeId(int terminalTypeId) {
        this.terminalTypeId = terminalTypeId;
    }

    public String getTargetTerminalTypeId() {
        return targetTerminalTypeId;
    }

    public void setTargetTerminalTypeId(String targetTerminalTypeId) {
        this.targetTerminalTypeId = targetTerminalTypeId;
    }

    public int getTerminalLevelId() {
        return terminalLevelId;
    }

    public void setTerminalLevelId(int terminalLevelId) {
        this.terminalLevelId = terminalLevelId;
    }

    public String getTargetTerminalLevelId() {
        return targetTerminalLevelId;
    }

    public void setTargetTerminalLevelId(String targetTerminalLevelId) {
        this.targetTerminalLevelId = targetTerminalLevelId;
    }

    public String getTerminalChannelId() {
        return terminalChannelId;
    }

    public void setTerminalChannelId(String terminalChannelId) {
        this.terminalChannelId = terminalChannelId;
    }

    public String getTargetTerminalChannelId() {
        return targetTerminalChannelId;
    }

    public void setTargetTerminalChannelId(String targetTerminalChannelId) {
        this.targetTerminalChannelId = targetTerminalChannelId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(String salesmanId) {
        this.salesmanId = salesmanId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getAuditManId() {
        return auditManId;
    }

    public void setAuditManId(String auditManId) {
        this.auditManId = auditManId;
    }

    public long getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(long auditTime) {
        this.auditTime = auditTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSignOrCode() {
        return signOrCode;
    }

    public void setSignOrCode(String signOrCode) {
        this.signOrCode = signOrCode;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getTerminalSign() {
        return terminalSign;
    }

    public void setTerminalSign(String terminalSign) {
        this.terminalSign = terminalSign;
    }

    public String getTargetTerminalTypeStr() {
        return targetTerminalTypeStr;
    }

    public void setTargetTerminalTypeStr(String targetTerminalTypeStr) {
        this.targetTerminalTypeStr = targetTerminalTypeStr;
    }

    public String getTerminalLevelStr() {
        return terminalLevelStr;
    }

    public void setTerminalLevelStr(String terminalLevelStr) {
        this.terminalLevelStr = terminalLevelStr;
    }

    public String getTerminalTypeStr() {
        return terminalTypeStr;
    }

    public void setTerminalTypeStr(String terminalTypeStr) {
        this.terminalTypeStr = terminalTypeStr;
    }

    public String getTargetTerminalLevelStr() {
        return targetTerminalLevelStr;
    }

    public void setTargetTerminalLevelStr(String targetTerminalLevelStr) {
        this.targetTerminalLevelStr = targetTerminalLevelStr;
    }
}
