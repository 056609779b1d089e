package com.biz.crm.changchengdryred.able;

/**
 * Contract for a list row: a display label plus an integer status whose meaning each implementer
 * sets.
 */
public interface BaseListable {


    /**
     * 显示名称
     * @return
     */
    String getDisplayName();

    /**
     * 显示状态  1 2 3 等等 详细点由自己定义
     * @return
     */
    int getDisplayStatus();


}
