/*
 * Holds the two TERMINAL_FORBBIDEN_TYPE codes: 0 for TEMPORARY, 1 for PERMANENT.
 */
package com.biz.crm.changchengdryred.base;

public class Config {

    public final static int TERMINAL_FORBBIDEN_TYPE_TEMPORARY = 0;
    public final static int TERMINAL_FORBBIDEN_TYPE_PERMANENT = 1;

}
