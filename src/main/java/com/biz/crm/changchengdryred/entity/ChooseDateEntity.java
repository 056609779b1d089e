/*
 * Public boxed fields for a one- or two-time choice; each may be null.
 */
package com.biz.crm.changchengdryred.entity;

public class ChooseDateEntity {

    public Boolean isSingle;    //true :单时间，false：2个时间
    public Long start;
    public Long end;
}
