/*
 * Carries a list of typed records together with paging counters and flags; ResponseListJson holds
 * it as its data payload.
 */
package com.biz.http;

import java.util.List;

public class RecordWrapEntity<T> {

    public List<T> records;
    public long limit;
    public boolean searchCount;
    public int size;
    public boolean openSort;
    public int current;
    public boolean asc;
    public int page;
    public int pages;
    public int total;
    public int offset;
    public int rows;

}
