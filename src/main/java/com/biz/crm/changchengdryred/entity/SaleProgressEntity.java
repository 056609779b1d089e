package com.biz.crm.changchengdryred.entity;

/**
 * Answer of get_activity_total_target. No caller reads a member of it.
 */
public class SaleProgressEntity {
}
