package com.biz.crm.changchengdryred.entity;

import java.util.List;

/**
 * Detail of one sign task: its dates, the products it concerns, the photos already uploaded and
 * the agents the shop may choose.
 */
public class SignDetailEntity {

    private int exeId;
    private String name;
    private long startTime;
    private long endTime;
    private long completeTime;
    private String remark;
    private int imgNum;
    private List<String> imgUrl;
    /**
     * URL of the sample photo.
     */
    private String iurl;
    private int affirm;
    private int completeStatus;
    /**
     * 1 when photos are required.
     */
    private int imgStatus;
    /**
     * 0 when the agent choice is shown.
     */
    private int displayAgent;
    private String agentCode;
    private List<AgentVoBean> agentVo;
    /**
     * Product rows of the task; each holds its own name, number, unit and resource.
     */
    private List<TerminalProductVoBean> terminalProductVo;

    public int getExeId() {
        return exeId;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public String getRemark() {
        return remark;
    }

    public int getImgNum() {
        return imgNum;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    /**
     * The sample photo to follow, not one of the photos already uploaded in imgUrl.
     */
    public String getIurl() {
        return iurl;
    }

    public int getAffirm() {
        return affirm;
    }

    public int getCompleteStatus() {
        return completeStatus;
    }

    /**
     * Photos are only demanded when this is 1; check it before requiring imgUrl entries.
     */
    public int getImgStatus() {
        return imgStatus;
    }

    /**
     * Inverted flag: 0 shows the agent choice, and an int that is never set also stays 0, so it
     * shows by default.
     */
    public int getDisplayAgent() {
        return displayAgent;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public List<AgentVoBean> getAgentVo() {
        return agentVo;
    }

    public List<TerminalProductVoBean> getTerminalProductVo() {
        return terminalProductVo;
    }

    /**
     * An agent the shop may name when it confirms the task.
     */
    public static class AgentVoBean {

        private String customerCode;
        private String customerName;

        public String getCustomerCode() {
            return customerCode;
        }

        public String getCustomerName() {
            return customerName;
        }
    }

    /**
     * One product row of the task.
     */
    public static class TerminalProductVoBean {

        private String productName;
        private String productNum;
        private String productUnit;
        private String resourceName;

        public String getProductName() {
            return productName;
        }

        /**
         * productNum is a string, so parse it before doing arithmetic with it.
         */
        public String getProductNum() {
            return productNum;
        }

        public String getProductUnit() {
            return productUnit;
        }

        public String getResourceName() {
            return resourceName;
        }
    }
}
