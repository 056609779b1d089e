package com.biz.crm.changchengdryred.entity;

/**
 * 基础协议模板；content 为 base64 编码的 html
 */
public class BaseagreementTemplateEntity {

    /**
     * Must be Base64-decoded before it can be shown as HTML.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
