/*
 * Represents one interaction item with its id, name, display source, type code and a picture
 * count.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * 互动内容：pdfUrl 非空时显示 PDF，否则 content 为 Base64 编码的 HTML。
 */
public class InteractH5Entity {
    private int id;
    private String name;
    private String pdfUrl;
    private String content;
    /**
     * 1 = questionnaire.
     */
    private int type;
    private int pictureNum;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getPictureNum() {
        return pictureNum;
    }
}
