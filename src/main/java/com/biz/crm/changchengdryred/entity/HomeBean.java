/*
 * Holds a name and an int image set at construction, plus a num string that stays null until
 * setNum is called.
 */
package com.biz.crm.changchengdryred.entity;

public class HomeBean {
    public String name;
    public int image;
    public String num;

    public HomeBean(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
