package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * 扫码查询结果；提交时整表以 JSON 发回。
 */
public class ScanCodeEntity {
    /**
     * 1 = box, 0 = bottle.
     */
    private int type;
    private String proName;
    private String codeData;
    /**
     * The bottle codes inside a box.
     */
    private List<String> boxList;

    public int getType() {
        return type;
    }

    public String getProName() {
        return proName;
    }

    public String getCodeData() {
        return codeData;
    }

    /**
     * Bottle codes of a box, so only meaningful when type is 1; a bottle scan has no box contents.
     */
    public List<String> getBoxList() {
        return boxList;
    }
}
