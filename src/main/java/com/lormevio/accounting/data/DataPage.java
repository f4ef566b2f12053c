/*
 * Holds one page of a paged list: its rows, its page number and the total, e.g. page 2 of 3 has
 * more.
 */
package com.lormevio.accounting.data;

import java.util.List;

/**
 * One page of a paged list; pages counts all pages.
 */
public class DataPage<T> {
    private List<T> list;
    private int page;
    private int pages;

    public List<T> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public boolean hasMore() {
        return page < pages;
    }
}
