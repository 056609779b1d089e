/*
 * Read-only holder for the user base service agreement: its id, encoded HTML content, optional PDF
 * address and the clauses to accept.
 */
package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * 用户基础服务协议；content 为 base64 编码的 html，有 pdfUrl 时以 PDF 显示
 */
public class UserBaseAgreementEntity {

    private int id;
    private String content;
    private String pdfUrl;
    /**
     * 需逐条同意的条款
     */
    private List<String> clause;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public List<String> getClause() {
        return clause;
    }
}
