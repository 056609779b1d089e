/*
 * Event carrying either a reset flag or a map of string filters built up through putFilter.
 */
package com.biz.crm.changchengdryred.entity;

import java.util.HashMap;

public class FilterEvent {

    public boolean isReset = false;
    public HashMap<String,String> filter = new HashMap<>();

    public FilterEvent() {
    }

    /**
     * The caller's map is stored, not copied, so later changes to it show here; a null map makes
     * putFilter throw.
     */
    public FilterEvent(HashMap<String,String> filter) {
        this.filter = filter;
    }

    public FilterEvent(boolean isReset) {
        this.isReset = isReset;
    }

    public void putFilter(String key,String value){
        this.filter.put(key, value);
    }
}
