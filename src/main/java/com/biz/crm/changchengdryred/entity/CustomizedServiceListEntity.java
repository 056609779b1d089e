/*
 * Wraps one page of customized-service entries, each with its id, name, creation time and an
 * unread flag.
 */
package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * 定制服务列表（一页）
 */
public class CustomizedServiceListEntity {
    private List<CustomizedServiceVoBean> records;

    public List<CustomizedServiceVoBean> getRecords() {
        return records;
    }

    public static class CustomizedServiceVoBean {
        private int id;
        private String name;
        /**
         * createTime is kept as a string, so no date parsing happens in this class.
         */
        private String createTime;
        /**
         * 1 = has unread messages.
         */
        private int isNew;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getIsNew() {
            return isNew;
        }
    }
}
