/*
 * Wraps one page of customized-service chat messages, each with a sender type code and its text.
 */
package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * 定制服务会话消息（一页）
 */
public class CSChatListEntity {
    /**
     * records keeps the message order of the page as received; nothing here sorts it.
     */
    private List<CSChatVoBean> records;

    public List<CSChatVoBean> getRecords() {
        return records;
    }

    public static class CSChatVoBean {
        /**
         * 2 = sent by the service side (drawn on the left).
         */
        private int type;
        private String content;

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }
}
