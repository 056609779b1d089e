/*
 * Read-only holder for the detail of one terminal sale ban: the terminal's sign, whether the ban
 * is temporary or permanent, its status, audit time and notice text.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * 终端禁售详情
 */
public class StoreForbbidenDetailEntity {

    private String terminalSign;
    /**
     * 0 临时, 1 永久
     */
    private int type;
    private int status;
    private long auditTime;
    private String notice;

    public String getTerminalSign() {
        return terminalSign;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public long getAuditTime() {
        return auditTime;
    }

    public String getNotice() {
        return notice;
    }
}
