/*
 * Public fields let callers read and assign id, name and level directly.
 */
package com.biz.crm.changchengdryred.entity;

/**
 * 终端等级；level 越大等级越高
 */
public class TerminalLevelEntity {

    public String id;
    public String name;
    public int level;
}
