/*
 * Holds a three-level area selection of province, city and district, each null until its setter is
 * called.
 */
package com.biz.crm.changchengdryred.entity;

public class ChooseAreaEntity {

    private AreaEntity province;
    private AreaEntity city;
    private AreaEntity district;

    public AreaEntity getProvince() {
        return province;
    }

    public void setProvince(AreaEntity province) {
        this.province = province;
    }

    public AreaEntity getCity() {
        return city;
    }

    public void setCity(AreaEntity city) {
        this.city = city;
    }

    public AreaEntity getDistrict() {
        return district;
    }

    public void setDistrict(AreaEntity district) {
        this.district = district;
    }

    @Override
    public String toString() {
        // Each level prints through its own toString, and an unset level shows as null, so a fresh
        // instance prints ChooseAreaEntity{province=null, city=null, district=null}.
        return "ChooseAreaEntity{" +
                "province=" + province +
                ", city=" + city +
                ", district=" + district +
                '}';
    }
}
