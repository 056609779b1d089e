package com.biz.crm.changchengdryred.entity;

/**
 * 终端降级如申请
 */

public class StoreDegradeApplyListEntity {
}
