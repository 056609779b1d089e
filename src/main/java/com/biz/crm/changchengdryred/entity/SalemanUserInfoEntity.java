/*
 * Profiles a sales representative through identity and department strings (name, code, departCode,
 * parentDepart, parentperson), exposed through getters only.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * 业务代表信息
 */
public class SalemanUserInfoEntity {

    private String name;
    private String code;
    private String departCode;
    private String parentDepart;
    private String parentperson;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getDepartCode() {
        return departCode;
    }

    public String getParentDepart() {
        return parentDepart;
    }

    public String getParentperson() {
        return parentperson;
    }
}
