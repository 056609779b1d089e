/*
 * Wraps StoreDegradeVoBean, the row type for terminals that may be put up for degrading; the outer
 * class holds no fields of its own.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * 可申请降级的终端
 */
public class StoreDegradeAddListEntity {

    /**
     * A terminal as TerminalEntity holds it, plus its type.
     */
    public static class StoreDegradeVoBean extends TerminalEntity {
        private String typeIdStr;
        private String typeCode;

        /**
         * sign, code and levelIdStr are inherited from TerminalEntity; these getters expose them
         * from this subclass.
         */
        public String getSign() {
            return sign;
        }

        public String getCode() {
            return code;
        }

        public String getLevelIdStr() {
            return levelIdStr;
        }

        public String getTypeIdStr() {
            return typeIdStr;
        }

        public String getTypeCode() {
            return typeCode;
        }
    }
}
