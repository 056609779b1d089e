package com.biz.crm.changchengdryred.entity;

/**
 * Answer of get_home_sales_volume. No caller reads a member of it.
 */
public class HomeSalesVolumeEntity {
}
