/*
 * Shared constant for list paging: the number of items per page.
 */
package com.biz.crm.changchengdryred;

public class Config {
    public static final int PAGE_SIZE=20;
}
