/*
 * Stand-in for com.tormeria.framework.page.PageResult of the platform's shared jar:
 * one page of a list with its paging figures.
 */
package com.tormeria.framework.page;

import java.util.List;

public class PageResult<T> {

    private int pageNum;
    private int pageSize;
    private int total;
    private int totalPages;
    private List<T> content;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }
}
