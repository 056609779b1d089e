package com.biz.crm.changchengdryred.entity;

/**
 * A salesman serving the shop, as listed on the change-salesman screen.
 */
public class MySalesmanEntity {

    private String id;
    private String name;
    private String phone;
    /**
     * 1 for a manager.
     */
    private int isManager;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getIsManager() {
        return isManager;
    }
}
