/*
 * Holds the user's sales area choices: the district list and the distributors to pick from,
 * example photo addresses for the store and business images, the salesman's name, and the
 * province, city and district ids already set. DistrictBean is a plain id-and-name pair used for
 * the district list.
 */
package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * 用户的营销区域：可选的省份、经销商、业务代表及示例照片
 */
public class UserSalesAreaEntity {

    private List<DistrictBean> districtList;
    private List<DistributorEntity> agentVo;
    private String storeImgUrl;
    private String businessImgUrl;
    private String saleManName;
    private String provinceId;
    private String cityId;
    private String districtId;

    public List<DistrictBean> getDistrictList() {
        return districtList;
    }

    public List<DistributorEntity> getAgentVo() {
        return agentVo;
    }

    public String getStoreImgUrl() {
        return storeImgUrl;
    }

    public String getBusinessImgUrl() {
        return businessImgUrl;
    }

    public String getSaleManName() {
        return saleManName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getDistrictId() {
        return districtId;
    }

    /**
     * 省、市或区
     */
    public static class DistrictBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
