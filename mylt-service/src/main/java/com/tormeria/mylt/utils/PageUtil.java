/*
 * Pages an in-memory list. It slices out the requested page and fills a PageHelper PageInfo with
 * totals, row bounds, page counts and navigation flags, all computed from the full list.
 */
package com.tormeria.mylt.utils;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.LinkedList;
import java.util.List;

public class PageUtil {


    /**
     * 计算总页数
     *
     * @param total
     * @param pageSize
     * @return
     */
    public static int getTotalPage(int total, int pageSize) {
        // Ceiling division: e.g. 25 items at 10 per page gives 34 / 10 = 3.
        return (total + pageSize - 1) / pageSize;
    }

    /**
     * list转PageInfo
     *
     * @param pageNum  当前页
     * @param pageSize 每页显示个数
     * @param list     需要转换的list，该list放入PageInfo的list属性中
     * @param <T>      list的泛型
     * @return PageInfo对象
     */
    public static <T> PageInfo<T> list2PageInfo(Integer pageNum, Integer pageSize, List<T> list) {

        //开始分页
        PageHelper.startPage(pageNum, pageSize);
        // For 25 items, page 3 and size 10, the slice runs from index 20 to min(25, 30) = 25, i.e.
        // five items.
        int pageStart = pageNum == 1 ? 0 : (pageNum - 1) * pageSize;
        int pageEnd = list.size() < pageSize * pageNum ? list.size() : pageSize * pageNum;
        List<T> pageResult = new LinkedList<>();
        // A page that starts past the end leaves an empty list, and startRow below then becomes 0.
        if (list.size() > pageStart) {
            pageResult = list.subList(pageStart, pageEnd);
        }

        PageInfo<T> pageInfo = new PageInfo<>(pageResult);

        pageInfo.setTotal(list.size());

        // Shifts the slice's end row to an overall row: e.g. page 2 of size 10 with a slice end of
        // 9 gives 20. Zero stays zero.
        long endRow = pageInfo.getEndRow() == 0 ? 0 : (pageNum - 1) * pageSize + pageInfo.getEndRow() + 1;

        pageInfo.setEndRow(endRow);

        boolean hasNextPage = list.size() > pageSize * pageNum;

        pageInfo.setHasNextPage(hasNextPage);

        boolean hasPreviousPage =  pageNum != 1;

        pageInfo.setHasPreviousPage(hasPreviousPage);

        pageInfo.setIsFirstPage(!hasPreviousPage);

        // Page 3 of 25 items at size 10 is the last page because 25 > 20 and 25 <= 30.
        boolean isLastPage = list.size() > pageSize * (pageNum - 1) && list.size() <= pageSize * pageNum;

        pageInfo.setIsLastPage(isLastPage);

        int pages = list.size() % pageSize == 0 ? list.size() / pageSize : list.size() / pageSize + 1;
        pageInfo.setNavigateLastPage(pages);
        int[] navigatePageNums = new int[pages];
        for (int i = 1; i <= pages; i++) {
            navigatePageNums[i - 1] = i;
        }
        pageInfo.setNavigatepageNums(navigatePageNums);

        int nextPage = pageNum < pages ? pageNum + 1 : 0;
        pageInfo.setNextPage(nextPage);

        pageInfo.setPageNum(pageNum);

        pageInfo.setPageSize(pageSize);

        pageInfo.setPages(pages);

        pageInfo.setPrePage(pageNum - 1);

        pageInfo.setSize(pageInfo.getList().size());

        int startRow = list.size() > pageStart ? 1 + pageStart : 0;

        pageInfo.setStartRow(startRow);

        //分页后面没有查询，清掉，免得分到本线程的下一个查询
        PageHelper.clearPage();
        return pageInfo;


    }

}
